/*
 * Turns incoming GCM intents into status-bar notifications. onHandleIntent sorts each intent by
 * message type and builds a text for send errors, server deletions and ordinary messages. It hands
 * that text to sendNotification, then releases the wake lock held by GcmBroadcastReceiver whatever
 * the outcome. sendNotification picks the screen a tap opens from response codes stored in the
 * "myPrefs" preferences, passes the text as the "msg" extra, and posts the notification under an
 * id from notifyID.
 */
package com.melsazo.app.gb.pushnotification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melsazo.app.gb.GBMainActivity;
import com.melsazo.app.gb.R;
import com.melsazo.app.gb.member.SignInActivity;

public class GCMNotificationIntentService extends IntentService {
	public NotificationCompat.Builder builder;
	/**
	 * Overwritten on every handled intent and read only within that same onHandleIntent call.
	 */
	public String messageType;

	public GCMNotificationIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		messageType = gcm.getMessageType(intent);

		// An intent with no extras posts nothing but still reaches the wake-lock release below,
		// and so does any other message type that carries extras.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Post notification of received message.
				sendNotification("Message Received from Google GCM Server:\n\n"
						+ extras.get("message"));
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	@SuppressWarnings("deprecation")
	private void sendNotification(String msg) {
		Intent resultIntent = null;
		SharedPreferences myPreferences = this.getSharedPreferences(
				"myPrefs", Context.MODE_PRIVATE);
		
		String invoiceJresponseCode = myPreferences.getString("invoiceResponseCode", null);
		String signInJresponseCode = myPreferences.getString("signInResponseCode",null);
		
		// Stored codes choose the target. The invoice code is checked first, so when it matches
		// invregistered, SignInActivity wins even if the sign-in code also matches.
		if ((invoiceJresponseCode!=null)||(signInJresponseCode!=null)){
			
			if (getResources().getString(R.string.invregistered).equals(invoiceJresponseCode))
			{
				resultIntent = new Intent(this,SignInActivity.class);
				
			}
			
			else if ((getResources().getString(R.string.response).equals(signInJresponseCode)))
			{
				resultIntent = new Intent(this,GBMainActivity.class);
			}
			
			
		}
		// Reached when neither preference is stored or neither matches its resource string.
		if (resultIntent == null) {
			resultIntent = new Intent(this, PushNotificationHome.class);
		}
		// PushNotificationHome reads this "msg" extra and shows it.
		resultIntent.putExtra("msg", msg);
		// A time-based request code keeps each notification's PendingIntent distinct, so an older
		// notification does not share a newer one's extras; FLAG_ONE_SHOT lets it fire only once.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notifyID(),
				resultIntent, PendingIntent.FLAG_ONE_SHOT);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
				this).setContentTitle(getResources().getString(R.string.title))
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		// Set pending intent
		mNotifyBuilder.setContentIntent(resultPendingIntent);
		// Set Vibrate, Sound and Light
		int defaults = Notification.DEFAULT_LIGHTS
				| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
		mNotifyBuilder.setDefaults(defaults);
		mNotifyBuilder.setContentText(msg);
		mNotifyBuilder.setAutoCancel(true);
		// Issue the notification
		mNotificationManager.notify(notifyID(), mNotifyBuilder.build());
	}

	/**
	 * Casting the millisecond clock to int keeps only its low 32 bits, so ids can be negative:
	 * 1,000,000,000,000 ms gives -727379968. Each call reads the clock again.
	 */
	public static int notifyID() {
		return (int) System.currentTimeMillis();
	}
}
