/*
 * Returns the device id from TelephonyManager, which needs READ_PHONE_STATE; AppHost grants that
 * permission and sets DEVICE_ID for the tests.
 */
package com.melsazo.app.gb.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyManagerInfo {

	/** the device id that the servers know the phone by */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
