package com.google.android.gms.maps.model;

/**
 * Stand-in for a Google Maps marker (see com.google.android.gms.maps.MapFragment); the map
 * keeps its MarkerOptions and draws nothing, so there is no info window to show.
 */
public class Marker {

	public void showInfoWindow() {
	}
}
