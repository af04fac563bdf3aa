package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps map (see MapFragment): it keeps the markers, polylines and
 * camera it is given, so a run can read them.
 */
public class GoogleMap {

	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	public CameraUpdate camera;

	public Marker addMarker(MarkerOptions options) {
		markers.add(options);
		return new Marker();
	}

	public Polyline addPolyline(PolylineOptions options) {
		polylines.add(options);
		return new Polyline();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	/**
	 * The camera jumps at once here, where Google Maps animates the move.
	 */
	public void animateCamera(CameraUpdate update) {
		camera = update;
	}
}
