/*
 * Reports whether there is an active network and it is connected. When there is no active network
 * at all, the result is false rather than an error; AppHost.noNetwork relies on this.
 */
package com.melsazo.app.gb.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityManagerInfo {

	/** true when the active network is connected */
	public static boolean isNetworkReachable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
