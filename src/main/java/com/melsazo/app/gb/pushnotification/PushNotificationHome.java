/*
 * Shows the text of a tapped push notification and checks whether Google Play services is usable,
 * once in onCreate and again on every resume.
 */
package com.melsazo.app.gb.pushnotification;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.melsazo.app.gb.R;

public class PushNotificationHome extends Activity {

	private TextView msgText;

	/**
	 * Request code handed to the Play services error dialog to tag its result.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_notification_home);
		// Set by GCMNotificationIntentService.sendNotification; it is null when the activity is
		// opened another way, and then the text view is left unchanged.
		String msg=getIntent().getStringExtra("msg");
		this.getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);

		// A failed check is only logged here, because checkPlayServices itself decides whether to
		// show a dialog or finish.
		if (!checkPlayServices()) {
			Log.d("GCM Services",
					"This device doesn't support Play services, App will not work normally");
		}

		if (msg != null) {

			msgText = (TextView) findViewById(R.id.push_notification_home_text);
			msgText.setText(msg);

		}

	}
	/**
	 * Returns true only on SUCCESS. A user-recoverable error shows the resolution dialog and keeps
	 * the activity open, while any other error finishes it.
	 */
	private boolean checkPlayServices()
	{
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS)
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
			{
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.d("GCM Services",
						"This device doesn't support Play services, App will not work normally");
				finish();
			}
			return false;
		} else {
			Log.d("GCM Services",
					"This device supports Play services, App will work normally");
		}
		return true;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkPlayServices();
	}

	

}
