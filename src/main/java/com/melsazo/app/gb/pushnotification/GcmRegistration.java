/*
 * Asks Google Play services to register this app for GCM. Each handled intent sends a REGISTER
 * intent limited to the Play services package, carrying a broadcast PendingIntent as the "app"
 * extra that identifies the caller.
 */
package com.melsazo.app.gb.pushnotification;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class GcmRegistration extends IntentService{
	
	// context for the app's PendingIntent
	private Context mContext;

	public GcmRegistration()
	{
		// The system instantiates the service through this no-argument constructor, which names
		// the worker thread.
		this("GcmRegistration");
	}

	public GcmRegistration(String name)
	{
		super(name) ;
		mContext = this;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	
		Intent regIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		regIntent.setPackage("com.google.android.gms");
		// identifies the app in the intent
		regIntent.putExtra("app", PendingIntent.getBroadcast(mContext, 0, new Intent(), 0));
		startService(regIntent);
	}


}
