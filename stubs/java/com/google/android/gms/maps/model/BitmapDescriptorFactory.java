package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps marker icons (see com.google.android.gms.maps.MapFragment).
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
