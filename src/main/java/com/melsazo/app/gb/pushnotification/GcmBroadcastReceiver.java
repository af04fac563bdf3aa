/*
 * Turns every received intent into an explicit one aimed at GCMNotificationIntentService in this
 * app's own package, and starts that service through WakefulBroadcastReceiver.
 */
package com.melsazo.app.gb.pushnotification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the push messages that Play services delivers and hands them to
 * GCMNotificationIntentService, holding a wake lock until it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(),
				GCMNotificationIntentService.class.getName());
		// setComponent changes the received intent in place and returns it, so the service gets
		// the same action and extras.
		startWakefulService(context, intent.setComponent(comp));
	}
}
