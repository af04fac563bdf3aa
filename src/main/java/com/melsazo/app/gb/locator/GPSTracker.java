/*
 * Reads the last known location once, in the constructor: GPS is asked first, and the network
 * provider only when GPS is off or has no fix. The getters report that snapshot and never update
 * it. showSettingsAlert offers a dialog whose positive button opens the system location settings.
 */
package com.melsazo.app.gb.locator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.melsazo.app.gb.utility.AlertYesNoDialog;
import com.melsazo.app.gb.utility.MyAlertDialog;

/**
 * The device's last known location, from the GPS or the network provider.
 */
public class GPSTracker {

	private final Context mContext;
	private boolean canGetLocation;
	private Location location;

	public GPSTracker(Context context) {
		mContext = context;
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// True when either provider is on, even if neither has a last fix, so the getters can
		// still give 0.
		canGetLocation = isGPSEnabled || isNetworkEnabled;
		if (isGPSEnabled) {
			location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		// A null GPS fix falls back to the network provider when that one is on.
		if (location == null && isNetworkEnabled) {
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		// With no fix at all, both coordinates read 0.
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

	/** offers the location settings when no provider is on */
	public void showSettingsAlert() {
		MyAlertDialog.getDialogue(mContext, "GPS settings",
				"GPS is not enabled. Do you want to go to the settings menu?",
				"Settings", "Cancel", true, new AlertYesNoDialog() {

					@Override
					public void PostiveButton(DialogInterface dialogue, int id) {
						// Opens the location settings screen from the context the tracker was
						// built with.
						mContext.startActivity(new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}

					@Override
					public void NegativeButton(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
	}
}
