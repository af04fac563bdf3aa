/*
 * Exercises the SoldeNo crash-report library end to end. Setup installs SoldeNoHandler as the
 * default uncaught-exception handler and posts a session report. Crashes are written to ".soldeno"
 * files under Config.FILES_PATH and sent at the next setup, or at once when INSTANT is set;
 * handled exceptions, events and personal details go out as typed reports. Every report lands in
 * servers.reports and is picked out by its "message_type"; since the library sends on its own
 * threads, tests poll with waitFor. Config and SoldeNo keep static state, so startFresh resets it
 * and puts back the recording handler before each test.
 */
package com.soldeno.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.melsazo.app.gb.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

/** The crash-report library as an app calls it, with the servers' stand-in receiving. */
public class SoldeNoTest extends AppHost {

	/**
	 * setup accepts this key where it rejects "not-a-key".
	 */
	static final String KEY = "0123456789abcdef";

	/** An app's screen that registers for the last breath. */
	public static class Screen extends Activity implements SoldeNoCallback {
		/**
		 * volatile because lastBreath runs on the crashing thread while the test reads the flag on
		 * its own thread.
		 */
		static volatile boolean breathed;

		public void lastBreath() {
			breathed = true;
		}
	}

	private Throwable previousGot;
	private int crashesSentBefore;
	/**
	 * The handler SoldeNo must pass crashes on to: it keeps the throwable and counts the crash
	 * reports already received when it runs, which shows whether an instant crash went out before
	 * it.
	 */
	private final Thread.UncaughtExceptionHandler previous = (t, e) -> {
		previousGot = e;
		crashesSentBefore = reports("crash").size();
	};

	@Before
	public void startFresh() {
		Thread.setDefaultUncaughtExceptionHandler(previous);
		// Undoes the previous test's setup: no key, no crumbs, tag or filter, 1000 log lines, log
		// sending and callback off.
		Config.API_KEY = "";
		Config.BREAD_CRUMB = Config.TAG = Config.LOG_FILTER = "";
		Config.LOG_LINES = 1000;
		Config.sendlog = Config.callback = false;
		SoldeNo.INSTANT = false;
		Screen.breathed = false;
	}

	@Test
	public void setupKeepsTheUserInstallsTheHandlerOnceAndStartsTheSession() throws Exception {
		SoldeNo.setup(app, "not-a-key");
		// An invalid key leaves the key empty and installs no handler.
		assertEquals("", Config.API_KEY);
		assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());

		setup();
		String user = Config.USER_ID;
		// The user id made by the first setup has 15 characters and survives a second setup.
		assertEquals(15, user.length());
		Map<String, String> session = reports("session").get(0);
		assertEquals(KEY, session.get("api_key"));
		assertEquals("1.6", session.get("app_version"));
		setup();
		assertEquals(user, Config.USER_ID);
		// The library's handler now sits in front, yet the crash below still reaches previous.
		assertNotEquals(previous, Thread.getDefaultUncaughtExceptionHandler());
		crash(new IllegalStateException("once"));
		assertEquals("once", previousGot.getMessage());
	}

	@Test
	public void aStoredCrashGoesOutAtTheNextStartWithItsBreadcrumbsAndTag() throws Exception {
		setup();
		SoldeNo.addBreadCrumb("opened invoice");
		SoldeNo.addBreadCrumb("pressed claim");
		SoldeNo.setTag("beta");
		SoldeNo.setBugCatcherCallback(new Screen());
		// The crash runs lastBreath and passes on to previous, and is only stored, not sent.
		crash(new IllegalStateException("boom"));
		assertTrue(Screen.breathed);
		assertEquals("boom", previousGot.getMessage());
		File[] stored = new File(Config.FILES_PATH).listFiles((dir, name) -> name.endsWith(".soldeno"));
		assertEquals(1, stored.length);
		List<String> lines = Files.readAllLines(stored[0].toPath());
		// The stored file holds the Android version, the phone model, the crumbs each ended by
		// "[BRK]", then the stack trace.
		assertEquals(Config.ANDROID_VERSION, lines.get(0));
		assertEquals(Config.PHONE_MODEL, lines.get(1));
		assertEquals("opened invoice[BRK]pressed claim[BRK]", lines.get(2));
		assertTrue(lines.get(3).contains("IllegalStateException: boom"));
		assertTrue(reports("crash").isEmpty());

		// The next setup sends the stored crash, without "logs" as log sending is off, then
		// deletes the file and clears the crumbs.
		setup();
		Map<String, String> crash = await("crash");
		assertEquals("opened invoice[BRK]pressed claim[BRK]", crash.get("bread_crumb"));
		assertEquals("beta", crash.get("tag"));
		assertEquals("com.melsazo.app.gb", crash.get("package_name"));
		assertTrue(crash.get("stack_trace").contains("boom"));
		assertFalse(crash.containsKey("logs"));
		waitFor(() -> !stored[0].exists());
		assertEquals("", Config.BREAD_CRUMB);
	}

	@Test
	public void anInstantCrashIsSentAtOnce() throws Exception {
		setup();
		SoldeNo.INSTANT = true;
		SoldeNo.addBreadCrumb("paid");
		crash(new IllegalArgumentException("now"));
		// Android's own handler ends the process: the report must be out before it runs
		assertEquals(1, crashesSentBefore);
		Map<String, String> crash = await("crash");
		assertTrue(crash.get("stack_trace").contains("now"));
		assertEquals("paid[BRK]", crash.get("bread_crumb"));
		assertEquals("now", previousGot.getMessage());
		// An instant crash leaves no file behind.
		assertEquals(0, new File(Config.FILES_PATH).list((dir, name) -> name.endsWith(".soldeno")).length);
	}

	@Test
	public void handledExceptionsAndEventsAreSent() throws Exception {
		setup();
		SoldeNo.sendException(new RuntimeException("caught"));
		assertTrue(await("handled").get("stack_trace").contains("caught"));
		SoldeNo.sendExceptionWithMessage("invoice", "MUM/A1/1001 failed", new RuntimeException("again"));
		awaitCount("handled", 2);
		Map<String, String> withMessage = reports("handled").get(1);
		assertEquals("invoice", withMessage.get("exception_key"));
		assertEquals("MUM/A1/1001 failed", withMessage.get("exception_message"));
		SoldeNo.sendException(new RuntimeException("later"));
		awaitCount("handled", 3);
		// A plain sendException after one with a message sends empty key and message fields.
		assertEquals("", reports("handled").get(2).get("exception_key"));
		assertEquals("", reports("handled").get(2).get("exception_message"));
		SoldeNo.sendEvent("claim opened");
		assertEquals("claim opened", await("event").get("event"));
	}

	@Test
	public void crashReportsCarryTheLastLogLinesAsAsked() throws Exception {
		// Thirty INFO lines under tag Invoice give the log reads below something to keep.
		for (int i = 1; i <= 30; i++) {
			Log.i("Invoice", "line " + i);
		}
		SoldeNo.readLogs(5);
		assertEquals(5, logsOfTheNextCrash().split("\n").length);
		SoldeNo.readLogs(0);
		assertTrue(logsOfTheNextCrash().contains("I/Invoice: line 1\n"));
		SoldeNo.readLogs("Invoice:I *:S");
		String invoiceOnly = logsOfTheNextCrash();
		assertTrue(invoiceOnly.contains("I/Invoice: line 30\n"));
		assertFalse(invoiceOnly.contains("/SoldeNo"));
		SoldeNo.readLogs(2, "Invoice:I *:S");
		assertEquals("I/Invoice: line 29\nI/Invoice: line 30\n", logsOfTheNextCrash());
		SoldeNo.readLogs();
		assertTrue(logsOfTheNextCrash().contains("line 30"));
	}

	@Test
	public void aVerifiedSessionAnswerForAnotherVersionPostsTheUpdate() throws Exception {
		setup();
		// The session answer names another release, so an update notification opening the
		// library's download page for this package is posted.
		Notification update = awaitNotification();
		assertEquals("Update available", shadowOf(update).getContentTitle());
		assertEquals("http://www.soldeno.com/get/com.melsazo.app.gb",
				shadowOf(update.contentIntent).getSavedIntent().getDataString());

		SoldeNo.closeSession(app);
		assertFalse(Config.SESSION);
		notifications().cancelAll();
		// With the release's hash changed, and then with version 1.6, setup must post nothing; the
		// 300 ms sleep gives the background check time to post if it would.
		servers.release.put("hash", "0badc0de");
		setup();
		servers.release.remove("hash");
		servers.release.put("version", "1.6");
		setup();
		Thread.sleep(300);
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	@Test
	public void personalDetailsGoOnTheFirstCallOnly() throws Exception {
		setup();
		// Only the first call is sent: waiting for the later event and still counting one report
		// shows the second was dropped.
		SoldeNo.sendPersonal("female", 31, app);
		Map<String, String> personal = await("personal");
		assertEquals("female", personal.get("gender"));
		assertEquals("31", personal.get("age"));
		SoldeNo.sendPersonal("female", 32, app);
		SoldeNo.sendEvent("after");
		await("event");
		assertEquals(1, reports("personal").size());
	}

	@Test
	public void withoutANetworkNothingIsSent() throws Exception {
		// noNetwork comes before setup, so setup does not wait for a session report.
		noNetwork();
		setup();
		SoldeNo.INSTANT = true;
		SoldeNo.sendException(new RuntimeException("offline"));
		SoldeNo.sendEvent("offline");
		SoldeNo.sendPersonal("male", 40, app);
		crash(new IllegalStateException("offline"));
		// the next start, still offline, keeps the stored crash
		setup();
		Thread.sleep(300);
		assertTrue(servers.reports.isEmpty());
		// The stored crash stays on storage, one file, for a later start with the network.
		assertEquals(1, new File(Config.FILES_PATH).list((dir, name) -> name.endsWith(".soldeno")).length);
	}

	/** Starts the library as the app does, and waits for its handler and its session report. */
	private void setup() {
		// Counting sessions first makes a repeated setup wait for a new session report; offline,
		// it waits only for the handler.
		int sessions = reports("session").size();
		SoldeNo.setup(app, KEY);
		waitFor(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof SoldeNoHandler
				&& (!Config.isConnected || reports("session").size() > sessions));
	}

	/** Lets the crash of a looper thread of the app's, as its main thread is, reach the default handler. */
	private void crash(RuntimeException e) throws InterruptedException {
		// Looper.prepare makes this a looper thread like the main one; the throw reaches the
		// default handler, and join waits until that handler has returned.
		Thread thread = new Thread(() -> {
			Looper.prepare();
			throw e;
		});
		thread.start();
		thread.join();
	}

	private String logsOfTheNextCrash() throws InterruptedException {
		// two setups may both send a stored crash: its own mark picks this one
		String mark = "with logs " + System.nanoTime();
		// without the library's handler, setup waits until the stored crashes are sent and their
		// list let go, as the handler goes in after that; a crash in between would be missed
		Thread.setDefaultUncaughtExceptionHandler(previous);
		setup();
		crash(new IllegalStateException(mark));
		Thread.setDefaultUncaughtExceptionHandler(previous);
		setup();
		waitFor(() -> reports("crash").stream().anyMatch(r -> r.get("stack_trace").contains(mark)));
		// The crash carrying this call's mark holds the logs; its "logs" value is null if none
		// were attached.
		return reports("crash").stream().filter(r -> r.get("stack_trace").contains(mark)).findFirst().get().get("logs");
	}

	private List<Map<String, String>> reports(String type) {
		// Keeps the received reports of one message_type in arrival order, so indexes follow
		// sending order.
		return servers.reports.stream().filter(r -> type.equals(r.get("message_type"))).collect(Collectors.toList());
	}

	private Map<String, String> await(String type) {
		awaitCount(type, 1);
		return reports(type).get(0);
	}

	private void awaitCount(String type, int count) {
		waitFor(() -> reports(type).size() >= count);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Notification awaitNotification() {
		waitFor(() -> !shadowOf(notifications()).getAllNotifications().isEmpty());
		return shadowOf(notifications()).getAllNotifications().get(0);
	}

	private static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms and fails with "timed out" after 10 s; an interrupt is rethrown
		// unchecked.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
