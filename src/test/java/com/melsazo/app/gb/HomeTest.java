/*
 * Drives the signed-in home screen through AppHost. An invoice dated before the cut-over
 * (MUM/A1/1001, signed in) and one after it (DEL/B2/2002, just signed up) must show different
 * layouts, day counters and claim routes. Other tests press the help, get-it-now and exit dialogs,
 * advance the main looper's clock to turn the promotional banners, and sign in to Facebook and
 * then post there. Claim buttons are checked through the intent they start, read with
 * AppHost.started.
 */
package com.melsazo.app.gb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melsazo.app.gb.claim.MyClaimOrientalActivity;
import com.melsazo.app.gb.claim.RemainingTimeAfterFeb;
import com.melsazo.app.gb.member.InvoiceActivity;
import com.melsazo.app.gb.utility.AppConstants;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The home screen of a signed-in invoice. */
public class HomeTest extends AppHost {

	@Test
	public void homeBeforeTheCutOverShowsTheDaysLeftOnEachService() throws Exception {
		// The title-cased account name, the invoice code and each service's day count come from
		// the test server's data for this invoice.
		GBMainActivity home = signIn(0, "A1", "1001", "pass1234");
		assertEquals("Anna Maria", text(home, R.id.accountname));
		assertEquals("MUM/A1/1001", text(home, R.id.str));
		assertEquals(View.VISIBLE, home.findViewById(R.id.swift_remaining_time).getVisibility());
		assertEquals("20", text(home, R.id.swift_days));
		assertEquals("355", text(home, R.id.delight_days));
		assertEquals(View.GONE, home.findViewById(R.id.secure_remaining_time).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.secure_warranty).getVisibility());
		// Set from the invoice date while home loads; the after-cut-over test below expects 0.
		assertEquals(1, AppConstants.ORIENTAL_INSURANCE);
		assertEquals(R.drawable.ic_launcher, logo(home));

		// For a service, the smiley and the inactive button both open the claim screen with the
		// same Service extra.
		click(home, R.id.swift_smiley);
		assertClaim("Swift");
		click(home, R.id.swift_inactive);
		assertClaim("Swift");
		click(home, R.id.delight_smiley);
		assertClaim("Delight");
		click(home, R.id.secure_inactive);
		assertClaim("Secure");
	}

	@Test
	public void homeAfterTheCutOverShowsItsOwnLayout() throws Exception {
		GBMainActivity home = signUp();
		assertEquals(R.drawable.logo_char, logo(home));
		assertEquals(app.getString(R.string.swift_remaimning_text), text(home, R.id.swift_phone_stolen_textview));
		assertEquals(View.VISIBLE, home.findViewById(R.id.swift_remaining_time_after_feb).getVisibility());
		assertEquals("25", text(home, R.id.swift_days_after_feb_text));
		assertEquals("360", text(home, R.id.secure_days_after_feb_text));
		assertEquals(View.GONE, home.findViewById(R.id.swift_remaining_time).getVisibility());
		assertEquals(0, AppConstants.ORIENTAL_INSURANCE);

		// After the cut-over, the Service extra carries the "_After_Feb" suffix.
		click(home, R.id.swift_smiley_after_feb);
		assertClaim("Swift_After_Feb");
		// Delight was bought yesterday: not yet activated
		click(home, R.id.delight_smiley_after_feb);
		// A service that is not yet activated starts nothing and shows an alert dialog instead.
		assertNull(started());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The inactive button still opens the terms screen, naming the service in the DelightSmily
		// extra.
		click(home, R.id.delight_inactive);
		Intent terms = started();
		assertEquals(RemainingTimeAfterFeb.class.getName(), terms.getComponent().getClassName());
		assertEquals("Delight", terms.getStringExtra("DelightSmily"));

		// a later visit that gets no answer knows no dates: nothing counts as activated
		servers.down = true;
		// With the servers down, this new home screen gets no dates.
		home = start(GBMainActivity.class);
		click(home, R.id.swift_smiley_after_feb);
		assertNull(started());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void exitHelpAndGetItNowDialogs() throws Exception {
		GBMainActivity home = signIn(0, "A1", "1001", "pass1234");

		click(home, R.id.header_help_logo);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.help_message), shadowOf(help).getMessage().toString());
		// The help dialog's positive button dials the help line through ACTION_DIAL.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:18001234567", dial.getData().toString());

		click(home, R.id.secure_get_it_now);
		AlertDialog getItNow = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.gin_help_msg), shadowOf(getItNow).getMessage().toString());

		// Back asks whether to exit. Confirming starts InvoiceActivity with an exit extra and
		// finishes home, and an InvoiceActivity started with that intent finishes itself at once.
		home.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		Intent exit = started();
		assertEquals(InvoiceActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.hasExtra("exit"));
		assertTrue(home.isFinishing());
		assertTrue(start(InvoiceActivity.class, exit).isFinishing());
	}

	@Test
	public void theBannersTurnAndOpenAnInstalledPartnerApp() throws Exception {
		// The partner app is registered with a MAIN/LAUNCHER filter, so the package manager
		// reports it as installed with a launchable activity.
		ComponentName partner = new ComponentName("com.eterno", "com.eterno.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(partner);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(partner, launcher);
		GBMainActivity home = signIn(0, "A1", "1001", "pass1234");

		View banners = home.findViewById(R.id.promotional_space);
		// Advancing the clock by ten seconds runs the banner timer's posted steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(R.drawable.banner4, shadowOf(banners.getBackground()).getCreatedFromResId());
		// A click on this banner starts nothing; the banner shown after the next step opens the
		// partner app.
		banners.performClick();
		assertNull(started());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(R.drawable.banner6, shadowOf(banners.getBackground()).getCreatedFromResId());
		banners.performClick();
		assertEquals(partner, started().getComponent());

		// a closed home screen turns its banners no more
		ActivityController<GBMainActivity> closed = Robolectric.buildActivity(GBMainActivity.class).setup();
		settle();
		View closedBanners = closed.get().findViewById(R.id.promotional_space);
		Drawable shown = closedBanners.getBackground();
		// Pause, stop and destroy run in lifecycle order; advancing ten seconds afterwards must
		// leave the very same Drawable object in place.
		closed.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertSame(shown, closedBanners.getBackground());
	}

	@Test
	public void theFacebookButtonSignsInThenPosts() throws Exception {
		GBMainActivity home = signIn(0, "A1", "1001", "pass1234");
		// The first click signs in and saves access_token in the activity's private preferences.
		// The second click posts, which the test detects through the "onComplete(Bundle values)"
		// log line. AppHost zeroes Facebook.mAccessExpires before each test, so no session carries
		// over between tests.
		click(home, R.id.myaccountdetails_facebook_bt);
		assertTrue(home.getPreferences(0).getString("access_token", null) != null);
		click(home, R.id.myaccountdetails_facebook_bt);
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "onComplete(Bundle values)".equals(l.msg)));
	}

	/**
	 * Takes the next started intent and checks that it opens MyClaimOrientalActivity with the
	 * given Service extra.
	 */
	private void assertClaim(String service) {
		Intent claim = started();
		assertEquals(MyClaimOrientalActivity.class.getName(), claim.getComponent().getClassName());
		assertEquals(service, claim.getStringExtra("Service"));
	}

	/** The image above the header's home logo. */
	private int logo(GBMainActivity home) {
		TextView header = (TextView) home.findViewById(R.id.header_mascot_logo);
		// Index 1 of getCompoundDrawables is the top drawable, in the order left, top, right,
		// bottom.
		return shadowOf(header.getCompoundDrawables()[1]).getCreatedFromResId();
	}
}
