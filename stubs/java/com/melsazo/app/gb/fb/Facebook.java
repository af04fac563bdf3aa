package com.melsazo.app.gb.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Facebook sign-in and share service, which can't be had here. authorize
 * signs in at once with a session made on the device, and dialog completes at once while a
 * session is valid, so the app's own listeners run.
 */
public class Facebook {

	/**
	 * Static here, so every Facebook object shares one expiry, unlike the SDK's per-instance
	 * value.
	 */
	public static long mAccessExpires = 0;

	private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

	private final String mAppId;
	private String mAccessToken;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public boolean isSessionValid() {
		// An expiry of 0 counts as expired here, whereas the SDK reads 0 as never expiring.
		return mAccessToken != null && System.currentTimeMillis() < mAccessExpires;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		mAccessToken = mAppId + "|" + UUID.randomUUID();
		mAccessExpires = System.currentTimeMillis() + SESSION_MILLIS;
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putLong("expires", mAccessExpires);
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		// authorize completes at once: no sign-in activity result is ever pending
	}

	public void dialog(Context context, String action, DialogListener listener) {
		if (!isSessionValid()) {
			listener.onError(new DialogError("No valid session for " + action));
			return;
		}
		Bundle values = new Bundle();
		values.putString("post_id", UUID.randomUUID().toString());
		listener.onComplete(values);
	}
}
