package com.google.android.gms.maps.model;

/**
 * Stand-in for a Google Maps polyline (see com.google.android.gms.maps.MapFragment); the map
 * keeps its PolylineOptions.
 */
public class Polyline {
}
