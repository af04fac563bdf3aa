/*
 * Starts the activity the manifest marks as the launcher, as the home screen would, and checks
 * that it is InvoiceActivity with four store codes from MUM to HYD. It also checks that launching
 * reported the app to the partner server exactly once, with this package name and the test device
 * id.
 */
package com.melsazo.app.gb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.melsazo.app.gb.member.InvoiceActivity;

import org.junit.Test;

public class LaunchTest extends AppHost {

	@Test
	public void launcherShowsTheInvoiceEntryWithTheStoreCodes() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity first = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

		assertTrue(first instanceof InvoiceActivity);
		Spinner codes = (Spinner) first.findViewById(R.id.store_code1);
		assertEquals(4, codes.getCount());
		assertEquals("MUM", codes.getItemAtPosition(0));
		assertEquals("HYD", codes.getItemAtPosition(3));
		assertEquals(1, servers.partnerPosts.size());
		assertEquals("com.melsazo.app.gb", servers.partnerPosts.get(0).get("packagename"));
		assertEquals(DEVICE_ID, servers.partnerPosts.get(0).get("imei"));
	}
}
