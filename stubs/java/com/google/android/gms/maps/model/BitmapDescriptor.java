package com.google.android.gms.maps.model;

/**
 * Stand-in for a Google Maps marker icon (see com.google.android.gms.maps.MapFragment).
 */
public class BitmapDescriptor {

	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
