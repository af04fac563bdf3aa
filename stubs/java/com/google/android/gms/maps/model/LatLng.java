package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps point (see com.google.android.gms.maps.MapFragment).
 */
public class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * Kept as given; Google Maps clamps latitude and wraps longitude.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
