/*
 * Shows terms images chosen by intent extras, with the same header help and home controls as the
 * claim pages. onCreate decodes one of three sets: seven price-protection images into a custom
 * block, one all-risks image, or one personal-accident image. It then checks the stored invoice
 * date and writes the result into the shared AppConstants.ORIENTAL_INSURANCE flag. onClick sends
 * the help logo to a call dialog and the mascot logo back to the previous screen.
 */
package com.melsazo.app.gb.claim;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsazo.app.gb.R;
import com.melsazo.app.gb.utility.AlertYesNoDialog;
import com.melsazo.app.gb.utility.AppConstants;
import com.melsazo.app.gb.utility.BitmapDecoder;
import com.melsazo.app.gb.utility.DateValidater;
import com.melsazo.app.gb.utility.MyAlertDialog;

public class RemainingTimeAfterFeb extends Activity implements View.OnClickListener {

	private SharedPreferences mMyPreferences;
	
	private TextView mHome;
	private TextView mHelperLogo;
	
	Bitmap mBitmap;
	
	Bitmap mBitmap1;
	Bitmap mBitmap2;
	Bitmap mBitmap3;
	Bitmap mBitmap4;
	Bitmap mBitmap5;
	Bitmap mBitmap6;
	Bitmap mBitmap7;
	
	@SuppressLint({ "CutPasteId", "WorldWriteableFiles" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_swift_smily_after_feb);
		
		// set mascot logo and help logo
		mHome = (TextView) findViewById(R.id.header_mascot_logo);
		mHelperLogo = (TextView) findViewById(R.id.header_help_logo);
		
		mHome.setOnClickListener(this);
		mHelperLogo.setOnClickListener(this);
		
		//**For Custom Image 
		View layout = findViewById(R.id.custom_lauout);
		ImageView similyImage = (ImageView) findViewById(R.id.remaing_time_after_feb_image);
		
		Intent intent = this.getIntent();
		final String swift = intent.getStringExtra("SwiftSmily");
		final String delight = intent.getStringExtra("DelightSmily");
		
		
		 // Calling equals on the literal makes a missing extra yield false rather than an
		 // exception. SwiftSmily is checked first, so it wins when both extras are set; with
		 // neither extra, the personal-accident image is shown.
		 if("Swift".equals(swift))
		 {
			 layout.setVisibility(View.VISIBLE);	
			 
			 ImageView similyImage1 = (ImageView) findViewById(R.id.price_protection_custom_image);
			 ImageView similyImage2 = (ImageView) findViewById(R.id.price_protection_custom_image1);
			 ImageView similyImage3 = (ImageView) findViewById(R.id.price_protection_custom_image2);
			 ImageView similyImage4 = (ImageView) findViewById(R.id.price_protection_custom_image3);
			 ImageView similyImage5 = (ImageView) findViewById(R.id.price_protection_custom_image4);
			 ImageView similyImage6 = (ImageView) findViewById(R.id.price_protection_custom_image5);
			 ImageView similyImage7 = (ImageView) findViewById(R.id.price_protection_custom_image6);
			 
			 // Seven separate drawables are decoded in order into seven views, each through
			 // BitmapDecoder with a requested size of 480 by 800.
			 similyImage1.setImageBitmap(
						BitmapDecoder.decodeSampledBitmapFromResource(
								this.getResources(), R.drawable.price_protect_terms_and_1,480, 800));
			 similyImage2.setImageBitmap(
							BitmapDecoder.decodeSampledBitmapFromResource(
									this.getResources(), R.drawable.price_protect_terms_and_2,480, 800));
			 similyImage3.setImageBitmap(
							BitmapDecoder.decodeSampledBitmapFromResource(
									this.getResources(), R.drawable.price_protect_terms_and_3,480, 800));
			 similyImage4.setImageBitmap(
							BitmapDecoder.decodeSampledBitmapFromResource(
									this.getResources(), R.drawable.price_protect_terms_and_4,480, 800));
			 similyImage5.setImageBitmap(
							BitmapDecoder.decodeSampledBitmapFromResource(
									this.getResources(), R.drawable.price_protect_terms_and_5,480, 800));
			 similyImage6.setImageBitmap(
							BitmapDecoder.decodeSampledBitmapFromResource(
									this.getResources(), R.drawable.price_protect_terms_and_6,480, 800));
			 similyImage7.setImageBitmap(
							BitmapDecoder.decodeSampledBitmapFromResource(
									this.getResources(), R.drawable.price_protect_terms_and_7,480, 800));
		 }
		
		 else if ("Delight".equals(delight)) {

			 // The custom block is hidden on both single-image paths, which use the
			 // remaining_time_after_feb image view instead.
			 layout.setVisibility(View.GONE);	
			 similyImage.setImageBitmap(
						BitmapDecoder.decodeSampledBitmapFromResource(
								this.getResources(), R.drawable.all_rsiks_terms_and_condtions,480, 800));
		}
		else
		{
			layout.setVisibility(View.GONE);	
		 similyImage.setImageBitmap(
					BitmapDecoder.decodeSampledBitmapFromResource(
							this.getResources(), R.drawable.personal_accident_terms_and_condtion,480, 800));
		}
		
		mMyPreferences = getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
		
		String invoiceDatecheck = mMyPreferences.getString("invoiceDate", null);
		
			// The flag changes only when an invoice date is stored. It is set to 1 while
			// DateValidater accepts the date. Otherwise it is set to 0 and the logo_char drawable
			// is added to the header. With no stored date, the flag keeps whatever value it
			// already had.
			if (invoiceDatecheck != null) {
			
				if (DateValidater.checkInvoiceDate(invoiceDatecheck)) {
					
					AppConstants.ORIENTAL_INSURANCE = 1;
					
				} else {
					
					AppConstants.ORIENTAL_INSURANCE = 0;
				    // This finds the same header view already held in mHome.
				    TextView headerLogoText = (TextView) findViewById(R.id.header_mascot_logo);
				    headerLogoText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.logo_char, 0, 0);
				}
		   }
	}
	
	/**
	 * Same Call/No dialog as on the claim page: Call opens the dialer with the number filled in,
	 * and No cancels.
	 */
	public void ShowHelpDialog(Context context, String HTitle, String HMessage, final String HNumber) {

		MyAlertDialog.getDialogue(RemainingTimeAfterFeb.this, HTitle, 
				HMessage, "Call", "No", false,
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

	@Override
	public void onClick(View v) {
		 
		// This page dials a fixed number, not the "helpNumber" preference that the claim page
		// reads.
		String helpnumber = "+910000000000";
		String helptitle = getResources().getString(R.string.help_title);
		String helpmessage = getResources().getString(R.string.help_message);

		switch (v.getId()) {
		
		case R.id.header_help_logo:
			ShowHelpDialog(RemainingTimeAfterFeb.this, helptitle,
					helpmessage, helpnumber);
			break;
			
		case R.id.header_mascot_logo:
			// The mascot logo closes this activity, returning to whatever screen started it,
			// rather than launching the main activity.
			finish();
			break;

		default:
			break;
		}
	}
}
