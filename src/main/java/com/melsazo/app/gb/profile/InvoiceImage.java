/*
 * Shows only the back-side invoice image. It reuses the invoicecopyjpg layout and loads a drawable
 * with Picasso into its scroll image view. The drawable depends on the "Service" extra and
 * AppConstants.ORIENTAL_INSURANCE. The front-page button is relabeled "Back", and it and the home
 * header both return to GBMainActivity with CLEAR_TOP. The help header offers to dial the stored
 * help number. Share and back-page buttons are hidden and get no listener.
 */
package com.melsazo.app.gb.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsazo.app.gb.GBMainActivity;
import com.melsazo.app.gb.R;
import com.melsazo.app.gb.utility.AlertYesNoDialog;
import com.melsazo.app.gb.utility.AppConstants;
import com.melsazo.app.gb.utility.DateValidater;
import com.melsazo.app.gb.utility.MyAlertDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class InvoiceImage extends Activity implements View.OnClickListener {

	private ImageView mInvoiceCopyImageView;
	private Context mContext;
	private TextView mHome, mHelperLogo;
	private Bitmap mBitmap;
	private Button mShare, mBackPage, mFrontPage;
	private ProgressBar mProgressBar;
	private SharedPreferences mMyGBPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoicecopyjpg);
		StrictMode.enableDefaults();
		mContext = this;
		// Null when the extra is absent. "Swift".equals(serviceName) still handles that case.
		String serviceName = getIntent().getStringExtra("Service");
		mHelperLogo = (TextView) findViewById(R.id.header_help_logo);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mProgressBar.setVisibility(View.INVISIBLE);

		mHome = (TextView) findViewById(R.id.header_mascot_logo);
		mShare = (Button) findViewById(R.id.btnshare);
		mBackPage = (Button) findViewById(R.id.btnback);
		mFrontPage = (Button) findViewById(R.id.btnfpage);
		// Same layout as the front/back viewer, so its buttons are relabeled and hidden here to
		// leave one way back.
		mFrontPage.setText("Back");
		mInvoiceCopyImageView = (ImageView) findViewById(R.id.invoiceCopyImageViewScroll);
		mShare.setVisibility(View.INVISIBLE);
		mFrontPage.setVisibility(View.VISIBLE);
		mBackPage.setVisibility(View.INVISIBLE);
		mHome.setOnClickListener(this);
		mHelperLogo.setOnClickListener(this);
		mFrontPage.setOnClickListener(this);
		SharedPreferences mySettings = getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);
		// Default null here, so when no date is stored the check is skipped entirely.
		String invoiceDatecheck = mySettings.getString("invoiceDate", null);
		Log.d("date invoice", "" + invoiceDatecheck);
		if (invoiceDatecheck != null
				&& !(DateValidater.checkInvoiceDate(invoiceDatecheck))) {
			mHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.logo_char,
					0, 0);
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		mInvoiceCopyImageView.setVisibility(View.VISIBLE);
		mInvoiceCopyImageView.setImageDrawable(null);
		int resource_insurance;
		// "Swift" always gets inv_backside whatever the flag. Otherwise a flag of 1 gives
		// oriental_backside, and any other value gives inv_backside.
		if ("Swift".equals(serviceName)) {
			resource_insurance = R.drawable.inv_backside;
		}else if(AppConstants.ORIENTAL_INSURANCE == 1)
		{
			resource_insurance = R.drawable.oriental_backside;
		} 
		else {
			resource_insurance = R.drawable.inv_backside;
		}

		// Picasso decodes and sets the image off the main thread. The callback only logs, so on
		// error the view stays empty.
		Picasso.with(mContext).load(resource_insurance)
				.into(mInvoiceCopyImageView, new Callback() {

					@Override
					public void onSuccess() {
						Log.i("InvoiceImage", "Success");

					}

					@Override
					public void onError() {
						Log.i("InvoiceImage", "Error");

					}
				});


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_help_logo:

			String helpTitle = getResources().getString(R.string.help_title);
			String helpMessage = getResources().getString(
					R.string.help_message);
			mMyGBPreferences = getSharedPreferences("MyGBPref",
					Context.MODE_PRIVATE);
			String helpNumber = mMyGBPreferences.getString("helpNumber", "");
			ShowHelpDialog(this, helpTitle, helpMessage, helpNumber);

			break;
		case R.id.header_mascot_logo:
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
				mBitmap = null;
			}
			// With CLEAR_TOP, if GBMainActivity is already in the task, the activities above it,
			// this one included, are closed and it comes to the front. This activity calls no
			// finish itself.
			Intent mascotIntent = new Intent(this, GBMainActivity.class);
			mascotIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mascotIntent);
			break;
		case R.id.btnfpage:
			// Same navigation as the home header, without the bitmap check.
			Intent btnfpage = new Intent(this, GBMainActivity.class);
			btnfpage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(btnfpage);

			break;

		default:
			break;
		}

	}

	/**
	 * "Call" opens the dialer with the help number filled in, and "No" closes the dialog. The
	 * context parameter is not read; the dialog is built on this activity.
	 */
	private void ShowHelpDialog(Context context, String HTitle,
			final String HMessage, final String HNumber) {
		MyAlertDialog.getDialogue(this, HTitle, HMessage, "Call", "No", false,
				new AlertYesNoDialog() {
					@Override
					public void PostiveButton(DialogInterface dialogue, int id) {
						Intent dialIntent = new Intent(Intent.ACTION_DIAL);
						dialIntent.setData(Uri.parse("tel:" + HNumber));
						startActivity(dialIntent);

					}

					@Override
					public void NegativeButton(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

	}

}
