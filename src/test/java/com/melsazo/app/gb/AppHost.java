/*
 * Gives each test a fresh device. setUpDevice resets the test servers, routes AsyncTasks to a
 * thread pool counted by running, fakes the phone and location, and clears the app's statics. The
 * helpers call settle after every start or click, so background work and the main looper have
 * finished before assertions run. The helpers chain as signIn and signUp show: submitInvoice,
 * follow to the screen the app asked for, type, click, follow again. After each test, every
 * recorded request must have gone over a secure connection, with one host excepted.
 */
package com.melsazo.app.gb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melsazo.app.gb.fb.Facebook;
import com.melsazo.app.gb.member.InvoiceActivity;
import com.melsazo.app.gb.model.MyAccountModel;
import com.melsazo.app.gb.utility.AppConstants;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.HostRunner;
import standin.StandInServers;

/**
 * Does the host's part for the tests: the device (network, phone, location), the servers'
 * stand-in, starting the activities that the app asks for, and running its AsyncTasks on
 * background threads until they are done.
 */
@RunWith(HostRunner.class)
public abstract class AppHost {

	public static final String DEVICE_ID = "356938035643809";
	public static final double LAT = 19.0760, LNG = 72.8777;

	protected static StandInServers servers;
	/**
	 * Counts tasks handed to the pool that have not finished yet; settle waits for it to reach
	 * zero.
	 */
	private static final AtomicInteger running = new AtomicInteger();
	/**
	 * A cached pool starts a new thread whenever none is idle, so no task waits in a queue behind
	 * another.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	protected Application app;

	@BeforeClass
	public static void startServers() {
		servers = StandInServers.start();
	}

	@Before
	public void setUpDevice() {
		servers.reset();
		app = RuntimeEnvironment.getApplication();
		// The count goes up before the task is queued, so settle can't see zero between submission
		// and start. The finally block brings it down even when the task throws.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			pool.execute(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
		// These permissions let the app's reads of the device id and the location, and its calls,
		// go through.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LNG);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
		// the app's statics live as long as its process, and each test is a new start
		AppConstants.INVOICE_CODE = "";
		AppConstants.MYACCOUNTS = new ArrayList<MyAccountModel>();
		AppConstants.COUNTER = 0;
		AppConstants.ORIENTAL_INSURANCE = 0;
		Facebook.mAccessExpires = 0;
	}

	@After
	public void nothingWentInClear() {
		// Fails the test on the first request that went in clear, naming it; requests to the one
		// named host are allowed.
		for (StandInServers.Request r : servers.requests)
			assertTrue(r + " went in clear", r.secure || r.host.equals("latlong.in"));
	}

	/** Takes the device off the network. */
	protected void noNetwork() {
		// With no active network, ConnectivityManagerInfo.isNetworkReachable returns false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs the main looper and the AsyncTasks until nothing is left to do. */
	protected void settle() {
		// Runs up to 500 rounds with 10 ms pauses, about five seconds plus the work itself. Each
		// round runs the main looper first, since finished tasks post their results there and
		// those results may start more tasks. It returns only when no task is running and the
		// looper has nothing due.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("the app's tasks did not finish");
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start, resume and visible; settle then lets the
		// screen's first server calls and their results finish.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	/** The intent of the activity that the app started last, or null. */
	protected Intent started() {
		// Robolectric removes the intent it returns, so each started activity is seen once, and a
		// later call gives the next one or null.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Starts the activity that the app asked for, as Android would. */
	@SuppressWarnings("unchecked")
	protected Activity follow() throws ClassNotFoundException {
		Intent intent = started();
		// Builds the activity named by the intent's component with that same intent, so its extras
		// reach the new screen.
		return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Enters an invoice code on the first screen and submits it. */
	protected InvoiceActivity submitInvoice(int store, String code, String number) {
		// store is the spinner position: 0 is MUM and 3 is HYD, as LaunchTest checks.
		InvoiceActivity first = start(InvoiceActivity.class);
		((Spinner) first.findViewById(R.id.store_code1)).setSelection(store);
		type(first, R.id.store_code, code);
		type(first, R.id.store_number, number);
		click(first, R.id.submit_layout);
		return first;
	}

	/** Signs in with a registered invoice from the first screen on, and returns the home screen. */
	protected GBMainActivity signIn(int store, String code, String number, String password)
			throws ClassNotFoundException {
		// Each follow uses up one started intent: the first opens sign-in, the second opens home.
		submitInvoice(store, code, number);
		Activity signIn = follow();
		type(signIn, R.id.signin_userpwd, password);
		click(signIn, R.id.signin_relativeLayout_login);
		return (GBMainActivity) follow();
	}

	/** Registers the new invoice DEL/B2/2002 from the first screen on, and returns the home screen. */
	protected GBMainActivity signUp() throws ClassNotFoundException {
		// Store 1 with B2 and 2002 makes the invoice code DEL/B2/2002 that MemberTest checks on
		// the server.
		submitInvoice(1, "B2", "2002");
		Activity signUp = follow();
		type(signUp, R.id.signup_email_id, "ravi@example.com");
		type(signUp, R.id.signup_set_password, "ravi123");
		type(signUp, R.id.signup_confirm_password, "ravi123");
		click(signUp, R.id.signup_activate_layout);
		return (GBMainActivity) follow();
	}

	protected void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected void click(Activity activity, int id) {
		// settle runs the click's background calls and their results before the caller asserts.
		activity.findViewById(id).performClick();
		settle();
	}

	/** Presses a button of the alert dialog that shows last. */
	protected void press(int which) {
		// which is a DialogInterface button constant such as BUTTON_POSITIVE.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		settle();
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The message of the app's error dialog, if it shows. */
	protected String errorMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Looks up R.id.msg inside the latest dialog, so this reads the app's own error dialog; a
		// missing or dismissed dialog gives null.
		return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.msg)).getText().toString() : null;
	}
}
