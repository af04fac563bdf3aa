/*
 * Checks the invoice copy screen. The first visit downloads the image to external storage under a
 * Melsazo folder and later visits read that file without the network. Buttons flip between the
 * front image and a back-side drawable, and share the stored file through a chooser. Further tests
 * cover a failed download, which shows no image and is retried on the next start, the alert shown
 * with no network and no copy, and the details button whose back side Picasso loads on its own
 * threads.
 */
package com.melsazo.app.gb.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.melsazo.app.gb.AppHost;
import com.melsazo.app.gb.GBMainActivity;
import com.melsazo.app.gb.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The invoice copy and its back side, opened from the home screen. */
public class InvoiceCopyTest extends AppHost {

	@Test
	public void theInvoiceDownloadsThenShowsBothSidesAndShares() throws Exception {
		GBMainActivity home = signIn(0, "A1", "1001", "pass1234");
		click(home, R.id.my_account_invoice_layout);
		Activity copy = follow();
		// The file name is the user key MUM/A1/1001 with its slashes turned into dashes.
		File file = new File(Environment.getExternalStorageDirectory(), "Melsazo/MUM-A1-1001.jpg");
		assertTrue(file.length() > 0);
		// The decoded front image must be 480 pixels wide.
		assertEquals(480, bitmapWidth(copy, R.id.invoiceCopyImageView));

		// btnback swaps in the back side and shows btnfpage, which swaps the front back in and
		// hides the back.
		click(copy, R.id.btnback);
		assertEquals(View.VISIBLE, copy.findViewById(R.id.invoiceCopyImageViewScroll).getVisibility());
		assertEquals(R.drawable.oriental_backside, shadowOf(((BitmapDrawable) ((ImageView) copy
				.findViewById(R.id.invoiceCopyImageViewScroll)).getDrawable()).getBitmap()).getCreatedFromResId());
		assertEquals(View.VISIBLE, copy.findViewById(R.id.btnfpage).getVisibility());
		click(copy, R.id.btnfpage);
		assertEquals(View.VISIBLE, copy.findViewById(R.id.invoiceCopyImageView).getVisibility());
		assertEquals(View.GONE, copy.findViewById(R.id.invoiceCopyImageViewScroll).getVisibility());

		click(copy, R.id.btnshare);
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("file:///" + file.getPath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		// the copy on storage shows without the network
		noNetwork();
		// Equal request counts before and after prove that the second visit read the stored file
		// instead of downloading.
		int requests = servers.requests.size();
		assertEquals(480, bitmapWidth(start(InvoiceCopyJpgActivity.class), R.id.invoiceCopyImageView));
		assertEquals(requests, servers.requests.size());
	}

	@Test
	public void aFailedDownloadShowsNoInvoiceAndIsTriedAgainNextTime() throws Exception {
		signIn(0, "A1", "1001", "pass1234");
		SharedPreferences prefs = app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		String url = prefs.getString("invoice", null);
		// Pointing the stored invoice URL at "/gone/" makes the download fail; restoring it must
		// let the next start download, so the failure left nothing that blocks a retry.
		prefs.edit().putString("invoice", url.replace("/invoices/", "/gone/")).commit();
		assertNull(((ImageView) start(InvoiceCopyJpgActivity.class).findViewById(R.id.invoiceCopyImageView)).getDrawable());
		prefs.edit().putString("invoice", url).commit();
		assertEquals(480, bitmapWidth(start(InvoiceCopyJpgActivity.class), R.id.invoiceCopyImageView));
	}

	@Test
	public void withoutTheNetworkAndNoCopyTheAlertShows() throws Exception {
		signIn(0, "A1", "1001", "pass1234");
		noNetwork();
		// With no stored copy and no network, the screen raises this alert.
		start(InvoiceCopyJpgActivity.class);
		assertEquals("Please Connect To Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void viewDetailsOpensTheBackSide() throws Exception {
		GBMainActivity home = signIn(2, "C3", "3003", "secret99");
		click(home, R.id.view_details_bt);
		Activity back = follow();
		assertTrue(back instanceof InvoiceImage);
		ImageView backSide = (ImageView) back.findViewById(R.id.invoiceCopyImageViewScroll);
		assertEquals(View.VISIBLE, backSide.getVisibility());
		// Picasso decodes on its own threads and hands the image over after a short delay
		for (int i = 0; i < 100 && backSide.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals(R.drawable.inv_backside,
				shadowOf(((BitmapDrawable) backSide.getDrawable()).getBitmap()).getCreatedFromResId());
		click(back, R.id.btnfpage);
		// The front-page button here returns to the home activity.
		assertEquals(GBMainActivity.class.getName(), started().getComponent().getClassName());
	}

	private static int bitmapWidth(Activity activity, int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}
}
