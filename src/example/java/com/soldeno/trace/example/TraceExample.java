/*
 * Walks a crash-report library through an app's life under a Robolectric test. The library is set
 * up with the app context and a key, then fed breadcrumbs, a tag, a log request, a callback and
 * several caught reports, and then a background thread dies of an uncaught exception. A second
 * setup stands for the app's next start, and the test polls the shadow NotificationManager for
 * what that start posts. Nothing is asserted; the printed lines are the result.
 */
package com.soldeno.trace.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.util.Log;

import com.soldeno.trace.SoldeNo;
import com.soldeno.trace.SoldeNoCallback;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;

/**
 * How an app uses the crash-report library: run by `bash stubs/start.sh example`, under
 * Robolectric, with the receiver's stand-in printing each report that it gets.
 */
@RunWith(HostRunner.class)
public class TraceExample {

	/** The app's part that wants a last word when it crashes. */
	public static class Screen extends ContextWrapper implements SoldeNoCallback {
		/**
		 * Passes no base context; the object is only handed over as a SoldeNoCallback and prints
		 * when lastBreath is called.
		 */
		public Screen() {
			super(null);
		}

		public void lastBreath() {
			System.out.println("lastBreath() ran");
		}
	}

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Android always has a default handler: it ends the process
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> System.out.println("previous handler got " + e));

		// Setup runs after the default handler above is in place, so the library finds a previous
		// handler already installed, as on a device.
		SoldeNo.setup(app, "5eedc0ffee012345");
		SoldeNo.addBreadCrumb("opened the invoice screen");
		SoldeNo.addBreadCrumb("pressed submit");
		SoldeNo.setTag("example");
		SoldeNo.readLogs(20);
		SoldeNo.setBugCatcherCallback(new Screen());
		SoldeNo.sendException(new IllegalStateException("a caught exception"));
		SoldeNo.sendExceptionWithMessage("invoice", "MUM/A1/1001 could not be read",
				new NumberFormatException("For input string: \"A1\""));
		SoldeNo.sendEvent("claim opened");
		SoldeNo.sendPersonal("female", 31, app);
		Log.i("Example", "about to crash");
		Thread.sleep(1000);

		Thread crashing = new Thread(() -> {
			// The crashing thread gets its own Looper before it throws, like a thread that runs
			// one.
			Looper.prepare();
			throw new IllegalArgumentException("the crash");
		});
		// join waits until the thread has died and its uncaught exception has gone through the
		// handlers, so the second setup comes strictly after the crash.
		crashing.start();
		crashing.join();

		// the app's next start sends the crash that was stored
		SoldeNo.setup(app, "5eedc0ffee012345");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		// Polls up to 50 times at 100 ms, about five seconds, and stops as soon as any
		// notification is posted.
		for (int i = 0; i < 50 && posted.isEmpty(); i++) {
			Thread.sleep(100);
			posted = shadowOf(nm).getAllNotifications();
		}
		Thread.sleep(1000);
		// Prints each notification's title, its text and the data URI of the intent saved behind
		// its content PendingIntent.
		for (Notification n : posted) {
			System.out.println("notification: " + shadowOf(n).getContentTitle() + " - " + shadowOf(n).getContentText()
					+ " -> " + shadowOf(n.contentIntent).getSavedIntent().getDataString());
		}
	}
}
