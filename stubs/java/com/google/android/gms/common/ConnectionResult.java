package com.google.android.gms.common;

/**
 * Stand-in for Google Play services, which can't be had here: the result codes the app
 * compares with.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
}
