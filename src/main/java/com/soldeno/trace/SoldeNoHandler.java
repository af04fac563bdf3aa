/*
 * Wraps the previously installed default handler. On a crash it turns the stack trace into a
 * string and, when SoldeNo.INSTANT is set and a connection was found, posts the report on a helper
 * thread, waiting up to five seconds for it. A report that was not sent is written to a ".soldeno"
 * file under Config.FILES_PATH, which SoldeNo.prepare() reads and resends at the next setup. It
 * then runs the optional lastBreath() callback and always hands the crash on to the previous
 * handler.
 */
package com.soldeno.trace;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/** Uncaught exception handler that sends or stores crash reports and then
 * passes the exception on to the previous handler.
 */
public class SoldeNoHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "SoldeNoHandler";
    /** Previous exception handler, which takes over when you're done to allow 
     * the system to do whatever it needs to do. */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
 
    /**
     * Constructor. Saves the previous exception handler.
     *
     * @param pDefaultExceptionHandler Previous exception handler.
     */
    public SoldeNoHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler) {
        // The previous handler is kept so that the crash can be handed back to it once the report
        // is done.
        defaultExceptionHandler = pDefaultExceptionHandler;
    }
    /** Uncaught exception handler */
    public void uncaughtException(Thread t, Throwable e) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        // The whole trace, including its causes, is printed into one string that is used for both
        // the post and the file.
        String stacktrace = result.toString();
        Log.d(TAG, "Application Crashed");
        // A one-element array lets the anonymous thread report success, because it can only
        // capture final locals.
        final boolean[] sent = {false};
        // The instant post needs both the flag and the connection sampled at setup; otherwise the
        // crash only goes to a file.
        if(SoldeNo.INSTANT && Config.isConnected){
        	Thread t1 = new Thread(){
        		public void run(){
        			try {
	        			DefaultHttpClient httpClient = new DefaultHttpClient();
	        			HttpPost httpPost = new HttpPost(Config.URL);
			  	        List <NameValuePair> nvps = new ArrayList <NameValuePair>();
						nvps.add(new BasicNameValuePair("api_key", Config.API_KEY));
						nvps.add(new BasicNameValuePair("package_name", Config.APP_PACKAGE));
						nvps.add(new BasicNameValuePair("package_version", Config.APP_VERSION));
						nvps.add(new BasicNameValuePair("phone_model", Config.PHONE_MODEL));
						nvps.add(new BasicNameValuePair("android_version", Config.ANDROID_VERSION));
						nvps.add(new BasicNameValuePair("kernel_version", Config.KERNEL_VERSION));
						nvps.add(new BasicNameValuePair("manufacturer", Config.MANUFACTURER));
						nvps.add(new BasicNameValuePair("bread_crumb", Config.BREAD_CRUMB));
						nvps.add(new BasicNameValuePair("tag", Config.TAG));
						nvps.add(new BasicNameValuePair("user_id", Config.USER_ID));
						nvps.add(new BasicNameValuePair("message_type", "crash"));
						nvps.add(new BasicNameValuePair("stack_trace", result.toString()));
						nvps.add(new BasicNameValuePair("date_time", Config.getDateTime()));
						
						httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			  	        Log.d(TAG, "Sending Instant Crash");
						HttpResponse response = httpClient.execute(httpPost);
						Log.d(TAG, "Instant Crash Response : " + response.toString());
						// Set only after execute() has returned, so any exception leaves the
						// report to be stored on disk.
						sent[0] = true;
        			} catch (Exception e) { }
        		}
        	};
        	t1.start();
        	// the previous handler ends the process: wait for the report, or store it below
        	try { t1.join(5000); } catch (InterruptedException ie) { }
        }
        // The crash is stored when instant sending is off, when there is no connection, when the
        // post failed or when the five-second wait ran out.
        if (!sent[0]) {
        	 try {
             	Random random = new Random();
     			int num = random.nextInt(99999);	
             	// Named from the app version and a random number below 99999, e.g.
             	// "1.2-4711.soldeno".
             	String id = Config.APP_VERSION + "-" + Integer.toString(num);
             	BufferedWriter bos = new BufferedWriter(new FileWriter(Config.FILES_PATH + "/" + id + ".soldeno"));
              	// The first three lines must each hold one value, because prepare() reads them by
              	// position before the stack trace.
              	bos.write(Config.ANDROID_VERSION + "\n");
          	    bos.write(Config.PHONE_MODEL + "\n");
          	    bos.write(Config.BREAD_CRUMB + "\n");
                bos.write(stacktrace);
                bos.flush();
                bos.close();
             } catch (Exception ebos) {
                 ebos.printStackTrace();
             }
        }
        if(Config.callback){
			Log.d(TAG, "Handleing Callback");
			try {
		         Context con = Config.lastContext;
		         // A new instance of the registered class is created through its public
		         // no-argument constructor, so lastBreath() runs on a fresh object and not on the
		         // running activity.
		         String classname = con.getClass().getName();
		         Class<?> c = Class.forName(classname);
		         // getMethod finds only a public lastBreath(); if it is missing, or anything else
		         // here fails, the error is logged and handling continues.
		         Method m = c.getMethod("lastBreath");
			     m.invoke(c.newInstance()); // Implement lastBreath() in your activity 
		    } catch (Exception ex) {
		         Log.d(TAG, "Exception occured handleing callback : " + ex);
		    }
      }
        // Always reached, so the system's own crash handling still runs after the report has been
        // sent or stored.
        defaultExceptionHandler.uncaughtException(t, e);
    }
}
