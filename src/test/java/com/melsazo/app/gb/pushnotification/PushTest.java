/*
 * Feeds a RECEIVE broadcast through the app's receiver and its notification service, as Play
 * services would, then reads the posted notification and the intent it opens. Which screen that
 * intent names depends on stored state: PushNotificationHome before sign-in, SignInActivity after
 * it, and GBMainActivity once "invoiceResponseCode" is "1". A second test checks that registration
 * starts a REGISTER intent carrying a PendingIntent made from the service.
 */
package com.melsazo.app.gb.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melsazo.app.gb.AppHost;
import com.melsazo.app.gb.GBMainActivity;
import com.melsazo.app.gb.R;
import com.melsazo.app.gb.member.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A push message, as Play services delivers it, turned into a notification. */
public class PushTest extends AppHost {

	@Test
	public void aPushOpensTheScreenThatTheStoredCodesPick() throws Exception {
		Intent open = push("Your claim is approved");
		assertEquals(PushNotificationHome.class.getName(), open.getComponent().getClassName());
		PushNotificationHome home = start(PushNotificationHome.class, open);
		assertEquals("Message Received from Google GCM Server:\n\nYour claim is approved",
				text(home, R.id.push_notification_home_text));

		// The notification text also travels in the opened intent's "msg" extra.
		assertEquals("Message Received from Google GCM Server:\n\nsecond", push("second").getStringExtra("msg"));
		signIn(0, "A1", "1001", "pass1234");
		assertEquals(SignInActivity.class.getName(), push("hello").getComponent().getClassName());

		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
				.putString("invoiceResponseCode", "1").commit();
		assertEquals(GBMainActivity.class.getName(), push("hello").getComponent().getClassName());
	}

	@Test
	public void registrationAsksForATokenInTheAppsName() {
		GcmRegistration service = Robolectric.buildService(GcmRegistration.class).create().get();
		service.onHandleIntent(new Intent());
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		// The "app" extra must be a PendingIntent created from this service's own context.
		assertEquals(service, shadowOf((PendingIntent) register.getParcelableExtra("app")).getSavedContext());
	}

	/** Delivers a push and returns the intent that its notification opens. */
	private Intent push(String message) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling first makes index 0 of the posted notifications this push's.
		nm.cancelAll();
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
		receive.putExtra("message", message);
		app.sendBroadcast(receive);
		// Settling lets the broadcast reach its receiver, which starts the notification service;
		// that start is taken here and its onHandleIntent run by hand on this thread.
		settle();
		Intent work = shadowOf(app).getNextStartedService();
		GCMNotificationIntentService service = Robolectric.buildService(GCMNotificationIntentService.class, work)
				.create().get();
		service.onHandleIntent(work);
		Notification posted = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Message Received from Google GCM Server:\n\n" + message,
				posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The intent saved in the content PendingIntent is what a tap on the notification would
		// open.
		return shadowOf(posted.contentIntent).getSavedIntent();
	}
}
