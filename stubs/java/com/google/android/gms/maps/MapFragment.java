package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Maps fragment of Play services, which can't be had here: it draws
 * no map, and its GoogleMap keeps what the app puts on it.
 */
public class MapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	/**
	 * Never null here, unlike Google Maps, which gives null until the map is ready.
	 */
	public GoogleMap getMap() {
		return mMap;
	}
}
