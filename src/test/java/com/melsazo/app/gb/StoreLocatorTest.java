/*
 * Drives the store locator from the home screen through AppHost's helpers: sign in, click the
 * locator tile, then take the activity that the click opened. The first test walks from the store
 * list to one store's route map and its call button. The second turns off both location providers
 * and checks that an alert leading to the location settings appears instead of a screen.
 */
package com.melsazo.app.gb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.melsazo.app.gb.locator.Store_Locator_two;
import com.melsazo.app.gb.stores.MyAppStores;

import org.junit.Test;

/** The store locator, opened from the home screen. */
public class StoreLocatorTest extends AppHost {

	@Test
	public void nearbyStoresThenOneStoresRouteAndCall() throws Exception {
		// The index and credentials pick the account whose data the later expected values are
		// written against; the same account recurs across the suite.
		GBMainActivity home = signIn(0, "A1", "1001", "pass1234");
		click(home, R.id.store_locator);
		MyAppStores stores = (MyAppStores) follow();
		ListView list = stores.getListView();
		// Three stores come back; row 0 must be Bandra Kurla Store at 1.41 km, the same distance
		// the route text repeats below.
		assertEquals(3, list.getAdapter().getCount());
		View nearest = list.getAdapter().getView(0, null, list);
		assertEquals("Bandra Kurla Store", text(nearest, R.id.storename));
		assertEquals("Distance:1.41km", text(nearest, R.id.storedist));

		// Clicking that row opens the single-store screen for it.
		list.performItemClick(nearest, 0, 0);
		Store_Locator_two store = (Store_Locator_two) follow();
		assertEquals("Bandra Kurla Store", text(store, R.id.title));
		assertTrue(text(store, R.id.id1).startsWith("Head south-west for 1.41 km. Arrive at Bandra Kurla Store."));
		GoogleMap map = ((MapFragment) store.getFragmentManager().findFragmentById(R.id.mapp)).getMap();
		// Two markers: index 0 is the store, whose latitude is checked, and index 1 is the user's
		// position at AppHost's LAT.
		assertEquals(2, map.markers.size());
		assertEquals(19.0669, map.markers.get(0).getPosition().latitude, 1e-6);
		assertEquals("You are here", map.markers.get(1).getTitle());
		assertEquals(LAT, map.markers.get(1).getPosition().latitude, 1e-6);
		// The route line has five points; only the last point's longitude is checked, to 1e-4.
		assertEquals(5, map.polylines.get(0).getPoints().size());
		assertEquals(72.8684, map.polylines.get(0).getPoints().get(4).longitude, 1e-4);

		click(store, R.id.call);
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:2226590001", call.getData().toString());
	}

	@Test
	public void withLocationOffTheSettingsAlertShows() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// Both providers must be off for the alert path.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		GBMainActivity home = signIn(0, "A1", "1001", "pass1234");
		click(home, R.id.store_locator);
		// With no location the click starts no activity; only the alert's positive button leads
		// on.
		assertNull(started());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
	}

	/**
	 * The found view is cast to TextView, so id must name a TextView under view.
	 */
	private static String text(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}
}
