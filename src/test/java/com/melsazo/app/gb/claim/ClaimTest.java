/*
 * Checks the claim pages and terms screens reached from the home screen's per-service tiles, for
 * two signed-in accounts. The tests read which sections are visible, the days-and-hours countdown,
 * the images a terms page shows and the dial intents behind the help and buy buttons.
 * assertTimeLeft recomputes the expected countdown from the "current" timestamp in the "myPrefs"
 * preferences, so it only works after sign-in has stored that value. image() maps an ImageView
 * back to the drawable resource its bitmap was decoded from.
 */
package com.melsazo.app.gb.claim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsazo.app.gb.AppHost;
import com.melsazo.app.gb.GBMainActivity;
import com.melsazo.app.gb.R;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The claim pages and the terms screen, opened from the home screen's tiles. */
public class ClaimTest extends AppHost {

	@Test
	public void claimPagesShowTheTimeLeftOrTheServiceToBuy() throws Exception {
		// For account 0, Swift is active: the remaining time shows and the stolen-phone section
		// stays hidden.
		GBMainActivity home = signIn(0, "A1", "1001", "pass1234");
		click(home, R.id.swift_smiley);
		Activity swift = follow();
		assertEquals(View.VISIBLE, swift.findViewById(R.id.claim_swift_remaining_time).getVisibility());
		assertEquals(View.GONE, swift.findViewById(R.id.claim_swift_phone_stolen).getVisibility());
		// Swift's end date for this account is 20 days ahead at 18:00.
		assertTimeLeft(swift, 20, R.id.swift_days, R.id.swift_hours);
		// The help logo raises a dialog whose positive button dials the helpline.
		click(swift, R.id.header_help_logo);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:18001234567", started().getDataString());

		click(home, R.id.delight_smiley);
		assertTimeLeft(follow(), 355, R.id.delight_days, R.id.delight_hours);

		// The inactive Secure tile opens a page with no countdown and the warranty section shown
		// instead.
		click(home, R.id.secure_inactive);
		Activity secure = follow();
		assertEquals(View.GONE, secure.findViewById(R.id.claim_secure_remaining_time).getVisibility());
		assertEquals(View.VISIBLE, secure.findViewById(R.id.claim_secure_warranty).getVisibility());
	}

	@Test
	public void anActivatedServiceAfterTheCutOverOpensItsClaimPage() throws Exception {
		// Account 2 reaches its Secure page through the tile used for services activated after the
		// cut-over.
		GBMainActivity home = signIn(2, "C3", "3003", "secret99");
		click(home, R.id.secure_smiley_after_feb);
		Activity secure = follow();
		assertEquals(View.VISIBLE, secure.findViewById(R.id.claim_secure_remaining_time).getVisibility());
		assertTimeLeft(secure, 325, R.id.secure_days, R.id.secure_hours);
		// Index 1 of getCompoundDrawables() is the top drawable, which must have been created from
		// logo_char.
		assertEquals(R.drawable.logo_char, shadowOf(((TextView) secure.findViewById(R.id.header_mascot_logo))
				.getCompoundDrawables()[1]).getCreatedFromResId());
	}

	@Test
	public void getItNowOnAServiceNotBoughtOffersTheCall() throws Exception {
		signIn(2, "C3", "3003", "secret99");
		String[] services = { "Swift", "Delight" };
		int[] buttons = { R.id.swift_get_it_now, R.id.delight_get_it_now };
		// Each claim page is started directly with a "Service" extra naming the service, not
		// through the home screen; the button must be on screen before the click.
		for (int i = 0; i < 2; i++) {
			Activity claim = start(MyClaimOrientalActivity.class,
					new Intent(app, MyClaimOrientalActivity.class).putExtra("Service", services[i]));
			assertTrue(claim.findViewById(buttons[i]).isShown());
			click(claim, buttons[i]);
			// The latest alert is the one this click raised; its positive button dials the same
			// helpline as the help logo.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Call us to buy this service for your phone.", shadowOf(dialog).getMessage());
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals("tel:18001234567", started().getDataString());
		}
	}

	@Test
	public void theTermsScreenShowsEachServicesTerms() throws Exception {
		GBMainActivity home = signIn(2, "C3", "3003", "secret99");
		// Swift's terms use the custom layout of several images; only the first and the one in
		// image6 are checked.
		click(home, R.id.swift_inactive);
		Activity swift = follow();
		assertEquals(View.VISIBLE, swift.findViewById(R.id.custom_lauout).getVisibility());
		assertEquals(R.drawable.price_protect_terms_and_1, image(swift, R.id.price_protection_custom_image));
		assertEquals(R.drawable.price_protect_terms_and_7, image(swift, R.id.price_protection_custom_image6));

		click(home, R.id.delight_inactive);
		Activity delight = follow();
		// Delight and Secure hide the custom layout and show a single terms image each.
		assertEquals(View.GONE, delight.findViewById(R.id.custom_lauout).getVisibility());
		assertEquals(R.drawable.all_rsiks_terms_and_condtions, image(delight, R.id.remaing_time_after_feb_image));

		click(home, R.id.secure_inactive);
		assertEquals(R.drawable.personal_accident_terms_and_condtion, image(follow(), R.id.remaing_time_after_feb_image));
	}

	/**
	 * Throws ClassCastException if the drawable is not a BitmapDrawable and NullPointerException
	 * if no drawable is set.
	 */
	private int image(Activity activity, int id) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
		return shadowOf(drawable.getBitmap()).getCreatedFromResId();
	}

	/** The days and hours from the time the home data came to the end date, at 18:00. */
	private void assertTimeLeft(Activity claim, int days, int daysId, int hoursId) {
		// The pattern must match how "current" is stored: month-day-year with a 24-hour clock; a
		// missing value makes the parse throw.
		DateTimeFormatter format = DateTimeFormatter.ofPattern("MM-dd-yyyy HH:mm");
		String current = app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("current", null);
		// Example: current is 10:00 today and days is 20, so the end is today plus 20 at 18:00, a
		// gap of 20 days 8 hours; toDays gives "20" and toHours() % 24 gives "8", the hours past
		// whole days.
		Duration left = Duration.between(LocalDateTime.parse(current, format),
				LocalDate.now().plusDays(days).atTime(18, 0));
		assertEquals(String.valueOf(left.toDays()), ((TextView) claim.findViewById(daysId)).getText().toString());
		assertEquals(String.valueOf(left.toHours() % 24), ((TextView) claim.findViewById(hoursId)).getText().toString());
	}
}
