/*
 * Provides a static reporting API: setup() checks the key, loads or creates a persisted user id,
 * samples connectivity once and then calls register() and startSession(). register() copies
 * package and device details into Config, then a background thread resends crash files left by
 * SoldeNoHandler and installs that handler as the default. The public setters only change Config
 * fields, which send() and readLog() read later when a report is built. Every network call is a
 * form POST made with the Apache HTTP client on a new thread. Each one is skipped unless
 * Config.isConnected was set at setup, so setup() must run first.
 */
package com.soldeno.trace;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class SoldeNo extends Activity {
	private static String TAG = "SoldeNo";
	/**
	 * Cached names of the stored crash files; null means the folder is listed again on the next
	 * searchExisting() call.
	 */
	private static String[] soldeNoStackTrace = null;
	/**
	 * When true and connected, SoldeNoHandler posts a crash at once instead of only writing it to
	 * a file.
	 */
	public static boolean INSTANT = false;

	/**
	 * Validates the API key, sets up the user id, installs the crash handler
	 * and starts the session.
	 */
	public static void setup(Context mContext, String pKey) {
		// Accepts exactly 16 lowercase hex characters, e.g. "0123456789abcdef"; uppercase or any
		// other length returns before connectivity is checked, so later sends are all skipped.
		if (pKey.matches("^[a-f0-9]*$") && pKey.length() == 16) {
			Config.API_KEY = pKey;
		} else {
			Log.d(TAG, "Invalid API KEY");
			return;
		}
		// The id is kept in the default shared preferences, so it stays the same across launches;
		// only the first run derives it from the first 15 characters of getIDS().
		String id = getPreference("soldeNoID", mContext);
		if (id != null) {
			Config.USER_ID = id;
		} else {
			id = getIDS(mContext).substring(0, 15);
			Config.USER_ID = id;
			setPreference("soldeNoID", id, mContext);
		}
		// Must come before register(), whose background prepare() and later reportSession() both
		// send only when this flag is set.
		checkNetwork(mContext);
		// register() fills APP_VERSION and PHONE_MODEL synchronously, and reportSession() sends
		// these values, so it must run before startSession().
		register(mContext);
		startSession(mContext);
	}

	/**
	 * This method is used to add breadcrumbs to identify the state of
	 * application prior to any errors/crashes
	 */
	public static void addBreadCrumb(String pBreadCrumb) {
		// Example: adding "login" and then "cart" gives "login[BRK]cart[BRK]"; the trail keeps
		// growing until a crash report takes it.
		Config.BREAD_CRUMB += pBreadCrumb + "[BRK]";
	}

	/**
	 * Use this method to send caught exceptions. The report is sent in the
	 * background if a network connection was found.
	 */
	public static void sendException(final Exception e) {
		// The POST must stay off the caller's thread; the report goes out as "handled" with an
		// empty key and message, and without breadcrumbs, which send() attaches only to crashes.
		Thread thread = new Thread() {
			@Override
			public void run() {
				String type = "handled";
				send(Log.getStackTraceString(e), type, "", "");
			}
		};
		thread.start();
	}

	/**
	 * Use this method to send a caught exception with additional message
	 */
	public static void sendExceptionWithMessage(final String pKey, final String pMsg,
			final Exception e) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				String type = "handled";
				send(Log.getStackTraceString(e), type, pKey, pMsg);
			}
		};
		thread.start();
	}

	/**
	 * Use this method to send an event if a network connection was found
	 */
	public static void sendEvent(final String data) {
		// When the connection check at setup failed, the event is dropped, and any failure inside
		// the thread is swallowed without a log.
		if (Config.isConnected) {
			Thread t = new Thread() {
				public void run() {
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(Config.URLA);
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("api_key",
								Config.API_KEY));
						nvps.add(new BasicNameValuePair("user_id",
								Config.USER_ID));
						nvps.add(new BasicNameValuePair("event", data));
						nvps.add(new BasicNameValuePair("message_type", "event"));
						httpPost.setEntity(new UrlEncodedFormEntity(nvps,
								HTTP.UTF_8));
						Log.d(TAG, "Sending Event data");
						HttpResponse response = httpClient.execute(httpPost);
						Log.d(TAG, "Event Response : " + response.toString());
					} catch (Exception e) {
					}
				}
			};
			t.start();
		}
	}

	/**
	 * This method is used to send additional tag identifications along with the
	 * crash reports
	 */
	public static void setTag(String pTag) {
		Config.TAG = pTag;
	}

	/**
	 * This method is used to register on SoldeNoCallback. When the app
	 * crashes, lastBreath() is called on a new instance of the given
	 * context's class.
	 */
	public static void setBugCatcherCallback(Context mContext) {
		// Only the class of this context is used later: the handler creates a new instance of it
		// and calls lastBreath() on that instance.
		Config.lastContext = mContext;
		Config.callback = true;
	}

	/**
	 * This method starts an app session and reports it to the server.
	 */
	public static void startSession(Context mContext) {
		// The flag must be set first, because reportSession() sends nothing while SESSION is
		// false.
		Config.SESSION = true;
		reportSession(mContext);
	}

	/**
	 * This method closes the app session.
	 */
	public static void closeSession(Context mContext) {
		// Only clears the flag; nothing is reported to the server.
		Config.SESSION = false;
	}

	/** This method is used to send logs along with the crash report */
	public static void readLogs() {
		Config.sendlog = true;
	}

	/**
	 * This method is used to send limited amount of logs along with the crash
	 * report
	 */
	public static void readLogs(int pLines) {
		Config.sendlog = true;
		// readLog() replaces values outside 1..10000 with 1000.
		Config.LOG_LINES = pLines;
	}

	/** Sets a logcat filter for the logs sent along with the crash report */
	public static void readLogs(String pFilter) {
		Config.sendlog = true;
		// Appended as is after "logcat -d " when the log command is built.
		Config.LOG_FILTER = pFilter;
	}

	/**
	 * This method is a combination of method readLogs(int pLines) and
	 * readLogs(String pFilter)
	 */
	public static void readLogs(int pLines, String pFilter) {
		Config.sendlog = true;
		Config.LOG_LINES = pLines;
		Config.LOG_FILTER = pFilter;
	}

	/**
	 * This method can be used to send basic Personal details. The details are
	 * sent only on the first call made with a network; further calls only
	 * update the stored values.
	 */
	public static void sendPersonal(String pGender, int pAge, Context mContext) {
		Config.GENDER = pGender;
		Config.AGE = Integer.toString(pAge);
		// The "personal" marker is written only when connected and before the background post
		// starts; without a network the next call tries again, and after the marker is set later
		// calls only update GENDER and AGE.
		String temp = getPreference("personal", mContext);
		if (temp == null && Config.isConnected) {
			setPreference("personal", "okay", mContext);
			personal();
		}
	}

	/**
	 * Method responsible for getting device and application characteristics
	 */
	private static boolean register(Context mContext) {
		// If the package lookup throws, the fields keep their earlier values and FILES_PATH may
		// stay null.
		PackageManager mPackageManager = mContext.getPackageManager();
		try {
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			Config.APP_VERSION = mPackageInfo.versionName;
			Config.APP_PACKAGE = mPackageInfo.packageName;
			Config.FILES_PATH = mContext.getFilesDir().getAbsolutePath();
			Config.PHONE_MODEL = android.os.Build.MODEL;
			Config.ANDROID_VERSION = android.os.Build.VERSION.RELEASE;
			Config.KERNEL_VERSION = System.getProperty("os.version");
			Config.MANUFACTURER = android.os.Build.MANUFACTURER;
		} catch (Exception e) {
			e.getStackTrace();
		}
		// The existence check runs before the thread starts, because prepare() deletes the files
		// that it sends.
		boolean mExists = false;
		if ((searchExisting()).length > 0)
			mExists = true;
		// Resending old crashes involves network I/O, so it runs off the caller's thread; the
		// handler is therefore installed only after setup() has returned.
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Attempt to handle any previous uncaught exceptions that were
				// not sent
				prepare();
				// Save the current exception handler
				UncaughtExceptionHandler currentHandler = Thread
						.getDefaultUncaughtExceptionHandler();
				// Skipping an existing SoldeNoHandler keeps a second setup() from wrapping the
				// first one, which would store every crash twice.
				if (!(currentHandler instanceof SoldeNoHandler))
					Thread.setDefaultUncaughtExceptionHandler(new SoldeNoHandler(
							currentHandler));
			}
		};
		thread.start();
		return mExists;
	}

	/* Retrieve a list of all the previous uncaught exceptions saved on disk */
	private static String[] searchExisting() {
		// Returns the cached list until prepare() clears it, so register() and prepare() see the
		// same names.
		if (soldeNoStackTrace != null) {
			return soldeNoStackTrace;
		} else {
			File dir = new File(Config.FILES_PATH + "/");
			// Has no effect when the files directory already exists.
			dir.mkdir();
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// Matches the extension that SoldeNoHandler gives the files it writes.
					return name.endsWith(".soldeno");
				}
			};
			soldeNoStackTrace = dir.list(filter);
			return soldeNoStackTrace;
		}
	}

	/* Send any previous uncaught exceptions that were not sent yet, then delete the sent ones */
	private static void prepare() {
		List<String> sent = new ArrayList<String>();
		try {
			String[] mList = searchExisting();
			if (mList != null && mList.length > 0) {
				for (int i = 0; i < mList.length; i++) {
					// Each file holds the Android version, the phone model and the breadcrumb
					// trail on the first three lines, with the stack trace after them; only the
					// breadcrumb line is used, because send() takes the version and model from the
					// current Config.
					String versionlabel = null, modellabel = null, breadcrumblabel = null, line;
					String filePath = Config.FILES_PATH + "/" + mList[i];
					StringBuilder contents = new StringBuilder();
					BufferedReader input = new BufferedReader(new FileReader(
							filePath));
					while ((line = input.readLine()) != null) {
						if (versionlabel == null) {
							versionlabel = line;
						} else if (modellabel == null) {
							modellabel = line;
						} else if (breadcrumblabel == null) {
							breadcrumblabel = line;
							// Loaded into Config so that send() attaches it to this crash report;
							// send() clears it again afterwards.
							Config.BREAD_CRUMB = line;
						} else {
							// Lines are joined again with the platform line separator; the line
							// endings of the saved file are not kept.
							contents.append(line).append(
									System.getProperty("line.separator"));
						}
					}
					input.close();
					String type = "crash";
					String stacktrace = contents.toString();
					// Only files whose POST got a response are queued for deletion; e.g. if the
					// second of three posts fails, the first and third files are deleted and the
					// second waits for the next setup.
					if (send(stacktrace, type, "", ""))
						sent.add(mList[i]);
				}
			}
		} catch (Exception e) {
			// A read error ends the loop, but the finally block still deletes the files that were
			// already sent.
			e.printStackTrace();
		} finally {
			try {
				// Still returns the cached list, so the loop checks exactly the names that were
				// processed above.
				String[] mList = searchExisting();
				for (int i = 0; i < mList.length; i++) {
					File file = new File(Config.FILES_PATH + "/" + mList[i]);
					if (sent.contains(mList[i]))
						file.delete();
				}
				// the sent files are gone: a later setup lists the folder anew
				soldeNoStackTrace = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Method to send crash and handled exception reports; true once the receiver answered */
	private static boolean send(String stacktrace, String type, String pKey, String pMsg) {
		// Without a connection nothing is queued; returning false makes prepare() keep the file.
		if (Config.isConnected) {
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(Config.URL);
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();

				nvps.add(new BasicNameValuePair("api_key", Config.API_KEY));
				nvps.add(new BasicNameValuePair("package_name",
						Config.APP_PACKAGE));
				nvps.add(new BasicNameValuePair("package_version",
						Config.APP_VERSION));
				nvps.add(new BasicNameValuePair("phone_model",
						Config.PHONE_MODEL));
				nvps.add(new BasicNameValuePair("android_version",
						Config.ANDROID_VERSION));
				nvps.add(new BasicNameValuePair("kernel_version",
						Config.KERNEL_VERSION));
				nvps.add(new BasicNameValuePair("manufacturer",
						Config.MANUFACTURER));
				// The string comparison works because callers pass the literals "crash" or
				// "handled"; only crashes carry breadcrumbs, and the trail is emptied so that the
				// next crash starts fresh.
				if (type == "crash") {
					nvps.add(new BasicNameValuePair("bread_crumb",
							Config.BREAD_CRUMB));
					Config.BREAD_CRUMB = "";
				}
				nvps.add(new BasicNameValuePair("tag", Config.TAG));
				nvps.add(new BasicNameValuePair("user_id", Config.USER_ID));
				nvps.add(new BasicNameValuePair("exception_message",
						pMsg));
				nvps.add(new BasicNameValuePair("exception_key",
						pKey));
				nvps.add(new BasicNameValuePair("message_type", type));

				// Logs are attached only to crash reports and only after a readLogs() call; logcat
				// runs synchronously on this thread.
				if (type == "crash" && Config.sendlog) {
					nvps.add(new BasicNameValuePair("logs", readLog()));
				}
				nvps.add(new BasicNameValuePair("stack_trace", stacktrace));
				// This is the time of sending: a crash that was stored and resent at a later
				// launch gets the resend time.
				nvps.add(new BasicNameValuePair("date_time", Config.getDateTime()));

				httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
				Log.d(TAG, "Sending " + type + " data");
				HttpResponse response = httpClient.execute(httpPost);
				Log.d(TAG, type + " Response : " + response.toString());
				// Any response counts, whatever its HTTP status, so prepare() then deletes the
				// file.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Reports the session and shows a notification when the server answers
	 * with a verified message for another app version
	 */
	private static void reportSession(final Context mContext) {
		// Both flags are read at call time; startSession() sets SESSION just before calling this.
		if (Config.isConnected && Config.SESSION) {
			Thread t = new Thread() {
				public void run() {
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(Config.URLA);
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("api_key",
								Config.API_KEY));
						nvps.add(new BasicNameValuePair("android_version",
								Config.ANDROID_VERSION));
						nvps.add(new BasicNameValuePair("app_version",
								Config.APP_VERSION));
						nvps.add(new BasicNameValuePair("device_model",
								Config.PHONE_MODEL));
						nvps.add(new BasicNameValuePair("user_id",
								Config.USER_ID));
						nvps.add(new BasicNameValuePair("message_type",
								"session"));
						httpPost.setEntity(new UrlEncodedFormEntity(nvps,
								HTTP.UTF_8));
						Log.d(TAG, "Sending Session Details");
						HttpResponse response = httpClient.execute(httpPost);
						BufferedReader in = new BufferedReader(
								new InputStreamReader(response.getEntity()
										.getContent()));
						StringBuffer sb = new StringBuffer("");
						String line = "";
						String NL = System.getProperty("line.separator");
						while ((line = in.readLine()) != null) {
							sb.append(line + NL);
						}
						in.close();
						// without the line separator that the loop adds after the link
						String data = sb.toString().trim();
						// Expected answer: type~hash~version~title~message~link
						if (data.contains("~")) {
							String[] dat = data.split("~");
							// A title, message or link containing "~" produces more than six
							// fields, and the answer is then ignored.
							if (dat.length == 6) {
								// A first field that is not a number throws; the catch below logs
								// it and no notification is shown.
								int status = Integer.valueOf(dat[0]);
								if (status == 1) {
									String text = dat[1];
									// The second field must equal the MD5 hex of the API key
									// followed by "soldeno", computed as MD5() does below.
									String local = MD5(Config.API_KEY
											+ "soldeno");
									if (text.equals(local)) {
										String version = dat[2];
										// A notification appears only when the server names a
										// version that differs from the installed versionName.
										if (!version.equals(Config.APP_VERSION)) {
											String title = dat[3];
											String message = dat[4];
											String link = dat[5];
											notifyPush(mContext, title, message,
													link);
										}
									}
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
		}
	}
	
	/**
	 * Shows a notification that opens the link in a view intent; because request code 0 is used
	 * with FLAG_UPDATE_CURRENT and the id is fixed at 1, a newer notice replaces the earlier one
	 * and its pending intent.
	 */
	private static void notifyPush(Context con, String title, String message, String link){
		    Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
		    intent.setData(Uri.parse(link));
		    PendingIntent pIntent = PendingIntent.getActivity(con, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    int icon = con.getApplicationInfo().icon;
		    // An icon id of 0 means the application declares no icon, so a system drawable is used
		    // instead.
		    if(icon == 0){
				icon = android.R.drawable.stat_sys_download;
			}
		    NotificationCompat.Builder n  = new NotificationCompat.Builder(con)
		        .setSmallIcon(icon)
		        .setContentTitle(title)
		        .setContentText(message)
		        .setContentIntent(pIntent)
		        .setAutoCancel(true);
		    int mNotificationId = 1;
		    String ns = Context.NOTIFICATION_SERVICE;
		    NotificationManager mNotificationManager = (NotificationManager) con.getSystemService(ns);
		    mNotificationManager.notify(mNotificationId, n.build());
	}

	/**
	 * GENDER and AGE are read when the thread runs, so it sends the values that sendPersonal() has
	 * just stored.
	 */
	private static void personal() {
		if (Config.isConnected) {
			Thread t = new Thread() {
				public void run() {
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(Config.URLA);
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("api_key",
								Config.API_KEY));
						nvps.add(new BasicNameValuePair("gender", Config.GENDER));
						nvps.add(new BasicNameValuePair("age", Config.AGE));
						nvps.add(new BasicNameValuePair("user_id",
								Config.USER_ID));
						nvps.add(new BasicNameValuePair("message_type",
								"personal"));
						httpPost.setEntity(new UrlEncodedFormEntity(nvps,
								HTTP.UTF_8));
						Log.d(TAG, "Sending Personal Details");
						HttpResponse response = httpClient.execute(httpPost);
						Log.d(TAG, "Personal Response : " + response.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
		}
	}

	/* Check system logs */
	private static String readLog() {
		// Returned as is when logcat prints no lines at all.
		String catchedlog = "You must add the android.permission.READ_LOGS permission to your manifest file!";

		int lines = Config.LOG_LINES;
		// Examples: 0 or 20000 become 1000, while 500 is kept.
		if (lines <= 0 || lines > 10000)
			lines = 1000;
		String filter = Config.LOG_FILTER;
		StringBuilder builder = new StringBuilder();
		String line;

		try {
			// "-d" makes logcat dump the buffer and exit, so the read loop below ends.
			Process process = Runtime.getRuntime().exec(
					"logcat -d " + filter);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));

			ArrayList<String> arrlist = new ArrayList<String>();
			while ((line = reader.readLine()) != null)
				arrlist.add(line);
			reader.close();
			process.destroy();

			if (arrlist.size() == 0) {
				Log.d(TAG, catchedlog);
				return catchedlog;
			}

			int start = arrlist.size() - lines;
			if (start < 0)
				start = 0;

			for (int i = start; i < arrlist.size(); i++)
				builder.append(arrlist.get(i) + "\n");

			catchedlog = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// The report then carries the exception's message in place of the log.
			catchedlog = e.getMessage();
		}

		return catchedlog;
	}

	/* Form an ID from the MD5 of the Android ID and the current time */
	private static String getIDS(Context ctx) {
		// The current time is mixed into the hash, so clearing the stored preference gives the
		// same device a new id.
		String android_id = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		long l = System.currentTimeMillis();
		String id = android_id + Long.toString(l);
		String hash = "";
		try {
			hash = MD5(id);
		} catch (Exception e) {
			// On failure the method returns an empty string.
			Log.d(TAG, "No such algorith : " + e);
		}
		return hash;
	}

	/* Converts a String to MD5 form */
	private static String MD5(String id) throws Exception {
		MessageDigest m = MessageDigest.getInstance("MD5");
		m.update(id.getBytes(), 0, id.length());
		// Signum 1 keeps the number positive; the hex form is lowercase and drops leading zeros,
		// so it can be shorter than 32 characters.
		return new BigInteger(1, m.digest()).toString(16);
	}

	/** Check whether the application is connected to a network location */
	private static void checkNetwork(Context con) {
		ConnectivityManager cm = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which counts as not connected, and a network that is still
		// connecting counts as connected.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		Config.isConnected = activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();
	}

	/** Method to do SharedPreferences operation - Save data */
	private static void setPreference(String key, String value, Context con) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(con);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// commit() writes synchronously, so the value is stored before setup continues.
		editor.commit();
	}

	/** Method to do SharedPreferences operation - Get data */
	private static String getPreference(String key, Context con) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(con);
		// The null default lets callers tell a key that was never set apart from one that was.
		return preferences.getString(key, null);
	}
}
