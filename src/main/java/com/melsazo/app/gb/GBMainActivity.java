/*
 * Builds the home screen for three services, Swift, Delight and Secure, and keeps their cards in
 * step with the backend's answer. onCreate styles the cards by whether
 * DateValidater.checkInvoiceDate accepts the stored invoice date, wires every click to onClick,
 * starts a ten-second banner rotation and launches RegistrationTask. That task posts the IMEI,
 * invoice code and saved password, fills mListMyAccounts (which AppConstants.MYACCOUNTS shares)
 * and currentDate, then calls addServices per service to show remaining days. isServiceActivated
 * and addServices depend on currentDate, so they only give real results after the task has
 * finished; before that, isServiceActivated returns false.
 */
package com.melsazo.app.gb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsazo.app.gb.claim.MyClaimOrientalActivity;
import com.melsazo.app.gb.claim.RemainingTimeAfterFeb;
import com.melsazo.app.gb.fb.AsyncFacebookRunner;
import com.melsazo.app.gb.fb.DialogError;
import com.melsazo.app.gb.fb.Facebook;
import com.melsazo.app.gb.fb.FacebookError;
import com.melsazo.app.gb.inbox.InboxMessages;
import com.melsazo.app.gb.locator.GPSTracker;
import com.melsazo.app.gb.member.InvoiceActivity;
import com.melsazo.app.gb.model.MyAccountModel;
import com.melsazo.app.gb.parser.ServiceHandler;
import com.melsazo.app.gb.profile.InvoiceCopyJpgActivity;
import com.melsazo.app.gb.profile.InvoiceImage;
import com.melsazo.app.gb.stores.MyAppStores;
import com.melsazo.app.gb.utility.AlertYesDialog;
import com.melsazo.app.gb.utility.AlertYesNoDialog;
import com.melsazo.app.gb.utility.AppConstants;
import com.melsazo.app.gb.utility.ConnectivityManagerInfo;
import com.melsazo.app.gb.utility.DateValidater;
import com.melsazo.app.gb.utility.LogInfo;
import com.melsazo.app.gb.utility.MyAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves as the click listener for every card, smiley, button and header view on the
 * home screen; onClick tells them apart by view id.
 */
@SuppressLint({ "CutPasteId", "DefaultLocale" })
public class GBMainActivity extends Activity implements View.OnClickListener {

	private TextView mSmile, mInbox, mLeft, mRight, mInvoice;
	private TextView mStoreLocator;
	private View mSwiftPhoneStolen, mSwiftRemainingTime, mDelightService,
			mDelightRemainingTime, mSecureWarranty, mSecureRemainingTime, mDelightRemainingTimeAfterFeb, mSecureRemainingTimeAfterFeb, mSwiftRemainingTimeAfterFeb;
	private TextView mHelperLogo;
	private ImageView mSwiftButton, mDelightButton, mSecureButton,mDelightAfterFeb,mSecureAfterFeb,mSwiftAfterFeb;
	private ImageView mViewDetails,mSwiftGetItNow,mDelightGetItNow,mSecureGetItNow;
	private TextView mSwiftExpireDate, mDelightExpireDate, mSecureExpireDate,mSwiftAfterFebExpireDate,mDelightAfterFebExpireDate,mSecureAfterFebExpireDate;
	private ProgressDialog mProgressDialog;
	private TextView mCount;
	private RelativeLayout mView, mSwiftLayout, mDelightLayout, mSecureLayout;
	private RelativeLayout mInvoiceLayout;
	private SharedPreferences mMyPreferences, mLoginPreferences,mMyGBPreferences;
	private SharedPreferences.Editor mMyPreferencesEditor;
	public String currentDate,invoiceDatecheck;
	private TextView mSmileAfterFeb;
	public int month;
	// Static copy of the "secoundTime" preference. onCreate reads it and
	// RegistrationTask.onPostExecute writes 1 to the preference after the first finished call.
	public static int secoundTime = 0;
	private boolean createHasRun = false;
	private Context context = this;
	private View mBanners;
	// Static and filled by RegistrationTask. doInBackground assigns the same list object to
	// AppConstants.MYACCOUNTS, so the loops below can index either one with
	// mListMyAccounts.size().
	public static List<MyAccountModel> mListMyAccounts = new ArrayList<MyAccountModel>();
	// Keeps the banner handler so onDestroy can remove the self-reposting runnable; otherwise it
	// would keep firing after the activity is gone.
	private Handler mBannerHandler;
	private Button mFbImagelink;
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private Dialog mErrorDialog; 
	// Created with APP_ID at field setup. mAsyncRunner wraps this same instance, so both share one
	// session.
	private Facebook facebook = new Facebook(APP_ID);
	private AsyncFacebookRunner mAsyncRunner;

	@Override
	public void onBackPressed() {

		// Back never closes the screen directly; the exit dialog decides, and its Yes button
		// routes through InvoiceActivity.
		ShowExitDialog(this);

	}

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing_page);

		mProgressDialog = new ProgressDialog(this);
		
		mErrorDialog = new Dialog(this);
		mErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mErrorDialog.setContentView(R.layout.error_dialog);
		mErrorDialog.setCanceledOnTouchOutside(false);

		// The "myPrefs" file holds the invoice date, name, password, unread count and the
		// per-service end dates and states that addServices writes through mMyPreferencesEditor.
		mMyPreferences = getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		mMyPreferencesEditor = mMyPreferences.edit();

		// The default of 0 applies until the first RegistrationTask has completed on this device.
		secoundTime = mMyPreferences.getInt("secoundTime", 0);
		// The default here is "", not null, so the null check below passes even when no invoice
		// date was saved, and the outcome rests on DateValidater alone.
		invoiceDatecheck = mMyPreferences.getString("invoiceDate", "");
		Log.d("date invoice", "" + invoiceDatecheck);
		
		// The display metrics are in raw pixels. The exact 888 by 540 check below matches only
		// that one screen size.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		
		// When checkInvoiceDate passes, the layout's own card styling stays and only the padding
		// is tuned. Otherwise the else branch swaps in the after-Feb images, backgrounds, texts
		// and text sizes.
		if(invoiceDatecheck!=null){
			if(DateValidater.checkInvoiceDate(invoiceDatecheck))
			{
				View mSwiftLayout1 = findViewById(R.id.swift_layout);
				View mDelightLayout1 = findViewById(R.id.delight_layout);
				View mSecureLayout1 = findViewById(R.id.secure_layout);
				
				// The paddings are written in dp and turned into pixels by the density. At density
				// 1.5, 10 dp becomes 15 px and 2 dp becomes 3 px. The Delight card gets the
				// smaller bottom padding.
				if (height == 888 && width == 540) {
					float scale = context.getResources().getDisplayMetrics().density;
					int swiftBoxPadding = 10;
					int others = 2;
					int paddingSwiftBoxInPixel = (int) (swiftBoxPadding * scale);
					int paddingOthersInPixel = (int) (others * scale);
					mSwiftLayout1.setPadding(0, paddingSwiftBoxInPixel, 0, paddingSwiftBoxInPixel);
					mDelightLayout1.setPadding(0, paddingSwiftBoxInPixel, 0, paddingOthersInPixel);
					mSecureLayout1.setPadding(0, paddingSwiftBoxInPixel, 0, paddingSwiftBoxInPixel);
				}
			}
			else
			{
				// The header mascot icon is set as a top compound drawable, so it is drawn above
				// the header text.
				TextView headerLogoText = (TextView) findViewById(R.id.header_mascot_logo);
				headerLogoText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.logo_char, 0, 0);
				
				mDelightAfterFeb = (ImageView) findViewById(R.id.gb_home_delight_image);
				mDelightAfterFeb.setImageResource(R.drawable.gb_home_mobile_image);
				mSwiftAfterFeb = (ImageView) findViewById(R.id.gb_home_swift_image);
				mSwiftAfterFeb.setImageResource(R.drawable.gb_home_30day_image);
				mSecureAfterFeb = (ImageView) findViewById(R.id.gb_home_secure_image);
				mSecureAfterFeb.setImageResource(R.drawable.gb_home_money_image);
				
				View mSwiftLayout1 = findViewById(R.id.swift_layout);
				mSwiftLayout1.setBackgroundResource(R.drawable.gb_home_bg_image);
				View mDelightLayout1 = findViewById(R.id.delight_layout);
				mDelightLayout1.setBackgroundResource(R.drawable.gb_home_bg_image);
				View mSecureLayout1 = findViewById(R.id.secure_layout);
				mSecureLayout1.setBackgroundResource(R.drawable.gb_home_bg_image);
				
				TextView mSwiftphoneStolenTextView = (TextView) findViewById(R.id.swift_phone_stolen_textview);
				mSwiftphoneStolenTextView.setText(R.string.swift_remaimning_text);
				mSwiftphoneStolenTextView.setTextColor(getResources().getColor(R.color.remaimng_time_after_feb_color));
				TextView mDelightphoneStolenTextView = (TextView) findViewById(R.id.delight_phone_stolen_textview);
				mDelightphoneStolenTextView.setText(R.string.delight_remaining_text);
				mDelightphoneStolenTextView.setTextColor(getResources().getColor(R.color.remaimng_time_after_feb_color));
				TextView mSecurephoneStolenTextView = (TextView) findViewById(R.id.secure_phone_stolen_textview);
				mSecurephoneStolenTextView.setText(R.string.secure_remaimning_text);
				mSecurephoneStolenTextView.setTextColor(getResources().getColor(R.color.remaimng_time_after_feb_color));
				
				TextView mSwiftDaysAfterFebTextView = (TextView) findViewById(R.id.swift_thirty_days_after_feb_text);
				TextView mDelightDaysAfterFebTextView = (TextView) findViewById(R.id.delight_thirty_days_after_feb_text);
				TextView mSecureDaysAfterFebTextView = (TextView) findViewById(R.id.secure_thirty_days_after_feb_text);
				
				// resize the availability texts, smaller on mdpi and hdpi screens
				mSwiftphoneStolenTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				mDelightphoneStolenTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				mSecurephoneStolenTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				
				// Only the exact hdpi and mdpi buckets shrink to 12 sp. Every other density keeps
				// the 14 sp set just above, and the thirty-days texts keep their layout size.
				int densityDpi = displayMetrics.densityDpi; 
				Log.d("density of screen", ""+densityDpi);
				if (densityDpi==DisplayMetrics.DENSITY_HIGH){
					
					mSwiftphoneStolenTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					mDelightphoneStolenTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					mSecurephoneStolenTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					
					mSwiftDaysAfterFebTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					mDelightDaysAfterFebTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					mSecureDaysAfterFebTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}else if (densityDpi==DisplayMetrics.DENSITY_MEDIUM){
					
					mSwiftphoneStolenTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					mDelightphoneStolenTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					mSecurephoneStolenTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					
					mSwiftDaysAfterFebTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					mDelightDaysAfterFebTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					mSecureDaysAfterFebTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}
				  
				
				View mPromotionlView = findViewById(R.id.promotional_space);
				
				// At density 1.5, the 95 dp banner height becomes 142 px after the int cast, and
				// the 50 dp paddings become 75 px. Changing params.height in place takes effect at
				// the next layout pass, which setPadding requests.
				if (height == 888 && width == 540) {
					float scale = context.getResources().getDisplayMetrics().density;
					int heightValueInPixel = 95;
					int topPadding = 50;
					int bottamPadding = 50;
					int swiftBoxPadding = 12;
					int others = 4;
					int pixels = (int) (heightValueInPixel * scale);
					int paddingPixelTop = (int) (topPadding * scale);
					int paddingPixelBottam = (int) (bottamPadding * scale);
					LayoutParams params = mPromotionlView.getLayoutParams();
					params.height = pixels;
					mPromotionlView.setPadding(0, paddingPixelTop, 0, paddingPixelBottam);
					
					int paddingSwiftBoxInPixel = (int) (swiftBoxPadding * scale);
					int paddingOthersInPixel = (int) (others * scale);
					mSwiftLayout1.setPadding(0, paddingSwiftBoxInPixel, 0, paddingSwiftBoxInPixel);
					mDelightLayout1.setPadding(0, paddingOthersInPixel, 0, paddingOthersInPixel);
					mSecureLayout1.setPadding(0, paddingSwiftBoxInPixel, 0, paddingSwiftBoxInPixel);
				}
			}
		}
		
		// Writes "verify" as "1" in the "login" preferences each time this screen is created.
		// commit writes synchronously, before the views are bound.
		mLoginPreferences = getSharedPreferences("login",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = mLoginPreferences.edit();
		editor.putString("verify", "1");
		editor.commit();

		mView = (RelativeLayout) findViewById(R.id.view_details);
		mInvoiceLayout = (RelativeLayout) findViewById(R.id.my_account_invoice_layout);
		mSwiftGetItNow = (ImageView) findViewById(R.id.swift_get_it_now);
		mSecureGetItNow = (ImageView) findViewById(R.id.secure_get_it_now);
		mDelightGetItNow = (ImageView) findViewById(R.id.delight_get_it_now);
		mSwiftPhoneStolen = findViewById(R.id.swift_phone_stolen);
		mSwiftRemainingTime = findViewById(R.id.swift_remaining_time);
		mDelightService = findViewById(R.id.delight_service);
		mDelightRemainingTime = findViewById(R.id.delight_remaining_time);
		mSecureWarranty = findViewById(R.id.secure_warranty);
		mSecureRemainingTime = findViewById(R.id.secure_remaining_time);
		mDelightRemainingTimeAfterFeb = findViewById(R.id.delight_remaining_time_after_feb);
		mSecureRemainingTimeAfterFeb = findViewById(R.id.secure_remaining_time_after_feb);
		mSwiftRemainingTimeAfterFeb = findViewById(R.id.swift_remaining_time_after_feb);
		mStoreLocator = (TextView) findViewById(R.id.store_locator);
		mSwiftButton = (ImageView) findViewById(R.id.swift_inactive);
		mDelightButton = (ImageView) findViewById(R.id.delight_inactive);
		mSecureButton = (ImageView) findViewById(R.id.secure_inactive);
		mHelperLogo = (TextView) findViewById(R.id.header_help_logo);
		mViewDetails = (ImageView) findViewById(R.id.view_details_bt);
		mSwiftLayout = (RelativeLayout) findViewById(R.id.swift_layout);
		mDelightLayout = (RelativeLayout) findViewById(R.id.delight_layout);
		mSecureLayout = (RelativeLayout) findViewById(R.id.secure_layout);
		mSmile = (TextView) findViewById(R.id.swift_smiley);
		mSmileAfterFeb = (TextView) findViewById(R.id.swift_smiley_after_feb);
		mSwiftAfterFebExpireDate = (TextView) findViewById(R.id.swift_days_after_feb_text);
		mDelightSmileAfterFeb = (TextView) findViewById(R.id.delight_smiley_after_feb);
		mDelightAfterFebExpireDate=(TextView) findViewById(R.id.delight_days_after_feb_text);
		mSecureSmileAfterFeb = (TextView) findViewById(R.id.secure_smiley_after_feb);
		mSecureAfterFebExpireDate=(TextView) findViewById(R.id.secure_days_after_feb_text);
		mDelightSmile = (TextView) findViewById(R.id.delight_smiley);
		mSecureSmile = (TextView) findViewById(R.id.secure_smiley);
		mSwiftExpireDate = (TextView) findViewById(R.id.swift_days);
		mDelightExpireDate = (TextView) findViewById(R.id.delight_days);
		mSecureExpireDate = (TextView) findViewById(R.id.secure_days);
		mFbImagelink = (Button) findViewById(R.id.myaccountdetails_facebook_bt);
		  // The Facebook button checks the network first and shows the no-internet alert when it
		  // is down. It then picks login or posting from Facebook.mAccessExpires.
		  mAsyncRunner = new AsyncFacebookRunner(facebook);
		
		Log.e("Secound Time", "" + secoundTime);

		mFbImagelink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean success = ConnectivityManagerInfo
						.isNetworkReachable(context);
				if (!success) {

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							GBMainActivity.this);
					alertDialog.setTitle(getResources().getString(
							R.string.title));

					alertDialog.setPositiveButton("ok",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});

					alertDialog.setMessage(getResources().getString(
							R.string.nointernet));

					// Showing Alert Message
					alertDialog.show();
				} else {
					Log.e("FB Button", "Login button Clicked");
					// mAccessExpires is read as a static field of Facebook, not from this
					// instance. A value of 0 goes to the login flow; any other value posts
					// straight to the wall.
					if (Facebook.mAccessExpires == 0) {
						loginToFacebook();
					} else {
						postToWall();
					}

				}

			}
		});

		// Starts at once from onCreate. Until onPostExecute runs, currentDate is null and the
		// service cards show the layout defaults.
		new RegistrationTask()
				.execute("https://backend.example/api/applogin");

		mView.setOnClickListener(this);
		mSmile.setOnClickListener(this);
		mSmileAfterFeb.setOnClickListener(this);
		mDelightSmile.setOnClickListener(this);
		mDelightSmileAfterFeb.setOnClickListener(this);
		mSecureSmile.setOnClickListener(this);
		mSecureSmileAfterFeb.setOnClickListener(this);
		mInvoiceLayout.setOnClickListener(this);
		mSwiftGetItNow.setOnClickListener(this);
		mDelightGetItNow.setOnClickListener(this);
		mSecureGetItNow.setOnClickListener(this);
		mStoreLocator.setOnClickListener(this);
		mSwiftButton.setOnClickListener(this);
		mDelightButton.setOnClickListener(this);
		mSecureButton.setOnClickListener(this);
		mHelperLogo.setOnClickListener(this);
		mViewDetails.setOnClickListener(this);
		mInbox = (TextView) findViewById(R.id.inboxtxt);
		mCount = (TextView) findViewById(R.id.unreadmsg);
		mLeft = (TextView) findViewById(R.id.leftbres);
		mRight = (TextView) findViewById(R.id.rightbres);
		mInbox.setOnClickListener(this);
		mInvoice = (TextView) findViewById(R.id.str);
		// Only the displayed copy is uppercased; AppConstants.INVOICE_CODE itself is sent
		// unchanged in the request.
		String invoiceNo = AppConstants.INVOICE_CODE.toUpperCase();
		mInvoice.setText(invoiceNo);

		// The stored name is title-cased when present. When it is absent, name stays null and the
		// account name view is set to null, which a TextView shows as empty.
		String name = null;
		String name1 = mMyPreferences.getString("name", null);
		if (name1 != null) {
			name = LogInfo.titleCase(name1);

		}
		int s = mMyPreferences.getInt("size", 0);
		Log.e("valueeename", "" + name);
		Log.e("Sizeee", "" + s);

		TextView mName = (TextView) findViewById(R.id.accountname);
		mName.setText(name);

		// rotate the promotional banners every 10 seconds, until the screen is destroyed
		final Handler handler = mBannerHandler = new Handler();
		// The counter i picks the banner drawable and wraps between 0 and 1. The first run shows
		// banner4 and moves i to 1; the next run shows banner6 and moves i back to 0.
		final Runnable runnable = new Runnable() {
			int i = 0;

			public void run() {
				mBanners = findViewById(R.id.promotional_space);
				// The listener is set again on each run but is only read when tapped. It launches
				// the partner package chosen by i's value at tap time, and other values do
				// nothing.
				mBanners.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						if (i == 0) {
							startPartnerActivity(getApplicationContext(),
									"com.eterno");
						} else if (i == 1) {
							startPartnerActivity(getApplicationContext(),
									"com.bt.bms.sng");
						}
					}
				});
				int[] img_array = {R.drawable.banner4, R.drawable.banner6};
						                        mBanners.setBackgroundResource(img_array[i]);
				i++;
				if (i > img_array.length - 1) {
					i = 0;
				}
				// The runnable reposts itself every 10 s, and the first run also waits 10 s. Until
				// then the promotional view keeps its layout background and has no click listener.
				handler.postDelayed(this, 10000);
			}
		};
		handler.postDelayed(runnable, 10000);

		mSwiftLayout.setOnClickListener(this);
		mDelightLayout.setOnClickListener(this);
		mSecureLayout.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		// Removing every callback and message with a null token stops the banner loop. The handler
		// would otherwise keep this activity alive through the runnable.
		mBannerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// Network state is read on every click, but only the store locator branch uses it.
		boolean success = ConnectivityManagerInfo.isNetworkReachable(context);

		// The help number is read fresh on each click. If "CCNumber" was never stored it is "",
		// and the dialer opens with an empty number.
		mMyGBPreferences = getSharedPreferences("MyGBPref", MODE_PRIVATE);
		String number = mMyGBPreferences.getString("CCNumber", "");
		String title = getResources().getString(R.string.help_title);
		String message = getResources().getString(R.string.help_message);
		String ginTitle = getResources().getString(R.string.gin_help_title);
		String ginMsg = getResources().getString(R.string.gin_help_msg);
		switch (v.getId()) {
		case R.id.header_help_logo:
			ShowHelpDialog(this, title, message, number);
			break;

		case R.id.my_account_invoice_layout:

			Intent invoiceIntent = new Intent(this, InvoiceCopyJpgActivity.class);
			startActivity(invoiceIntent);
			break;

		case R.id.view_details:
		case R.id.view_details_bt:
			Intent backSideIntent = new Intent(this, InvoiceImage.class);
			startActivity(backSideIntent);
			break;

		case R.id.inboxtxt:
			Intent inboxIntent = new Intent(this, InboxMessages.class);
			startActivity(inboxIntent);
			break;

		case R.id.store_locator:

			GPSTracker mGPS = new GPSTracker(getApplicationContext());
			if (!success) {
				MyAlertDialog.getPostiveDialogue(this, getResources()
						.getString(R.string.title), getResources().getString(
						R.string.nointernet), "OK", new AlertYesDialog() {
					@Override
					public void PostiveButton(DialogInterface dialoge, int which) {
						dialoge.cancel();
					}
				});

			} else {
				// With a network, MyAppStores opens only if GPSTracker reports a location source;
				// otherwise GPSTracker's settings alert is shown.
				GPSTracker mGps = new GPSTracker(this);
				if (mGps.canGetLocation()) {

					Intent store_locator = new Intent(this, MyAppStores.class);
					startActivity(store_locator);
				} else {

					mGps.showSettingsAlert();
				}

			}
			break;

		case R.id.swift_inactive:

			// The three inactive buttons share one rule. If checkInvoiceDate accepts the date, the
			// claim screen opens with the plain service name; if not, RemainingTimeAfterFeb opens
			// with a per-service extra. If invoiceDatecheck is null, which addServices can leave,
			// the tap does nothing.
			if (invoiceDatecheck != null) {
				if (DateValidater.checkInvoiceDate(invoiceDatecheck)) {
					Intent swiftInactive = new Intent(this,
							MyClaimOrientalActivity.class);
					swiftInactive.putExtra("Service", "Swift");
					startActivity(swiftInactive);
				} else {
					Intent intent = new Intent(this,RemainingTimeAfterFeb.class);
					intent.putExtra("SwiftSmily", "Swift");
					startActivity(intent);
				}

			}
			break;
		case R.id.swift_get_it_now:
			ShowHelpDialog(this, ginTitle, ginMsg, number);
			break;

		case R.id.delight_smiley:
			Intent delight = new Intent(this, MyClaimOrientalActivity.class);
			delight.putExtra("Service", "Delight");
			startActivity(delight);
			break;
			
		case R.id.delight_smiley_after_feb:
			// The after-Feb smileys open a claim only once isServiceActivated finds enough hours
			// past the start date plus one day. Before that, and before the backend has answered,
			// they show the service popup.
			if (isServiceActivated(AppConstants.DELIGHT)) {
				Intent delightAfterFeb = new Intent(this, MyClaimOrientalActivity.class);
				delightAfterFeb.putExtra("Service", "Delight_After_Feb");
				startActivity(delightAfterFeb);
			}
			else {
				activeServiceHelpDialoge(this);
			}
			break;
			
		case R.id.secure_smiley:
			Intent secure = new Intent(this, MyClaimOrientalActivity.class);
			secure.putExtra("Service", "Secure");
			startActivity(secure);
			break;
			
		case R.id.secure_smiley_after_feb:
			if (isServiceActivated(AppConstants.SECURE)) {
				Intent secureAfterFeb = new Intent(this, MyClaimOrientalActivity.class);
				secureAfterFeb.putExtra("Service", "Secure_After_Feb");
				startActivity(secureAfterFeb);
			}else {
				activeServiceHelpDialoge(this);
			}
			break;
			
		case R.id.swift_smiley:
			Intent swift = new Intent(this, MyClaimOrientalActivity.class);
			swift.putExtra("Service", "Swift");
			startActivity(swift);
			break;
			
		case R.id.delight_inactive:

			if (invoiceDatecheck != null) {
				if (DateValidater.checkInvoiceDate(invoiceDatecheck)) {
					Intent DelightInactive = new Intent(this,MyClaimOrientalActivity.class);
					DelightInactive.putExtra("Service", "Delight");
					startActivity(DelightInactive);
				} else {
					Intent intent = new Intent(this,RemainingTimeAfterFeb.class);
					intent.putExtra("DelightSmily", "Delight");
					startActivity(intent);
				}

			}
			break;
		case R.id.delight_get_it_now:
			ShowHelpDialog(this, ginTitle, ginMsg, number);
			break;
		case R.id.swift_smiley_after_feb:
			if (isServiceActivated(AppConstants.SWIFT)) {
				Intent swiftAfterFeb = new Intent(this, MyClaimOrientalActivity.class);
				swiftAfterFeb.putExtra("Service", "Swift_After_Feb");
				startActivity(swiftAfterFeb);
			}else {
				activeServiceHelpDialoge(this);
			}
			break;
		case R.id.secure_inactive:
			if (invoiceDatecheck != null) {
				if (DateValidater.checkInvoiceDate(invoiceDatecheck)) {
					Intent secureInactive = new Intent(this,MyClaimOrientalActivity.class);
					secureInactive.putExtra("Service", "Secure");
					startActivity(secureInactive);
				} else {
					Intent intent = new Intent(this,RemainingTimeAfterFeb.class);
					intent.putExtra("SecureSmily", "Secure");
					startActivity(intent);
				}

			}
			break;
		case R.id.secure_get_it_now:
			ShowHelpDialog(this, ginTitle, ginMsg, number);
			break;
		default:
			break;
		}

	}

	// Sets the global ORIENTAL_INSURANCE flag to 1 or 0 from the invoice date check and leaves it
	// unchanged when the date is null. It runs at the end of onPostExecute.
	private void checkInvoiceDate() {
		if (invoiceDatecheck != null) {
			if (DateValidater.checkInvoiceDate(invoiceDatecheck)) {
				AppConstants.ORIENTAL_INSURANCE = 1;
			} else {
				AppConstants.ORIENTAL_INSURANCE = 0;
			}
		}
	}

	// true when currentDate (MM-dd-yyyy) is not later than two days after dateToValidate (dd/MM/yyyy)
	public static boolean isThisDateWithin2DaysRange(String dateToValidate, String dateFromat, String currentDate){

        // Returns false on any parse failure of dateToValidate. For example, a date of day 10
        // gives a cutoff of day 12: a current day of 12 gives true, and 13 gives false.
        boolean flag=false;
        Date date1 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        sdf.setLenient(false);

        try {

            date1 = sdf.parse(dateToValidate);
            Calendar dateToValidate2DaysAfter=Calendar.getInstance();

            dateToValidate2DaysAfter.setTime(date1);

            dateToValidate2DaysAfter.add(Calendar.DAY_OF_YEAR, 2);
            
            System.out.println("\n\ncurrentDate : "+currentDate);
            System.out.println("purchase date : "+dateToValidate2DaysAfter.getTime());
            
          SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");

          Date currentSystemDate2 = null;
          try {
              currentSystemDate2 = formatter.parse(currentDate);
          } catch (java.text.ParseException e) {
              e.printStackTrace();
              }

     	      // after() is strict, so the current date equal to the cutoff still counts as within
     	      // range.
     	      if(currentSystemDate2.after(dateToValidate2DaysAfter.getTime()) ){
            	System.out.println("-------------hide popup");
            	
            	flag=false;
            }
            else{
            	System.out.println("-------------show popup");
            	
            	flag = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

	/**
	 * facebook methods starts
	 */

	private void loginToFacebook() {

		// Uses the activity's own private preferences (getPreferences), not "MyGBPref". A token
		// and expiry saved by an earlier login are restored before the session is checked.
		mMyGBPreferences = getPreferences(MODE_PRIVATE);
		String access_token = mMyGBPreferences.getString("access_token", null);
		long expires = mMyGBPreferences.getLong("access_expires", 0);

		if (access_token != null) {
			facebook.setAccessToken(access_token);
			Log.e("", "Access token not null");
		}

		if (expires != 0) {
			facebook.setAccessExpires(expires);
			Log.e("", " Expires not null" + expires);
		}

		// authorize runs only when the restored session is not valid. A valid session leaves this
		// method without any further action.
		if (!facebook.isSessionValid()) {

			Log.e("",
					"if (!facebook.isSessionValid()) :"
							+ facebook.isSessionValid());
			facebook.authorize(this,
					new String[] { "email", "publish_stream" },
					new Facebook.DialogListener() {

						@Override
						public void onComplete(Bundle values) {
							// On success the token and expiry are stored so that the next
							// loginToFacebook call can restore the session without asking again.
							SharedPreferences.Editor editor = mMyGBPreferences
									.edit();
							editor.putString("access_token",
									facebook.getAccessToken());
							Log.e("", "Inside access_token");
							editor.putLong("access_expires",
									facebook.getAccessExpires());
							Log.e("",
									"inside expires :"
											+ facebook.getAccessExpires());
							editor.commit();
						}

						@Override
						public void onFacebookError(FacebookError error) {
							Log.e("",
									"onFacebookError(FacebookError fberror)");
						}

						@Override
						public void onError(DialogError e) {
							Log.e("", "onError (DialogError error)");
						}

						@Override
						public void onCancel() {

							Log.e("if (!facebook.isSessionValid())", "on Click");
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("", "outside Login Button");
		// authorizeCallback must see the result first so the SDK can finish its login. The wall
		// dialog opens only on RESULT_OK.
		facebook.authorizeCallback(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
			postToWall();

	}

	private void postToWall() {

		// Opens the SDK's "feed" dialog with no parameters. All four outcomes are only logged, and
		// nothing is stored.
		facebook.dialog(this, "feed", new Facebook.DialogListener() {

			@Override
			public void onFacebookError(FacebookError e) {
				Log.e("", "onFacebookError(FacebookError e)");
			}

			@Override
			public void onError(DialogError e) {
				Log.e("", "onError(DialogError e)");
			}

			@Override
			public void onComplete(Bundle values) {
				Log.e("", "onComplete(Bundle values)");
			}

			@Override
			public void onCancel() {
				Log.e("", "onCancel()");
			}
		});
	}

	/**
	 * shows the service popup message when a service is not yet active
	 */

	public void activeServiceHelpDialoge(Context context) {

		// The context argument is ignored; the dialog is built on this activity and inflates
		// service_popup_message as its body.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View dialogView = getLayoutInflater().inflate(
				R.layout.service_popup_message, null);
		builder.setTitle(getResources().getString(R.string.title));
		builder.setView(dialogView)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	private void ShowHelpDialog(Context context, String Htitle,
			String Hmessage, final String HNumber) {

		MyAlertDialog.getDialogue(this, Htitle, Hmessage, "Call", "No", false,
				new AlertYesNoDialog() {

					@Override
					public void PostiveButton(DialogInterface dialogue, int id) {

						// ACTION_DIAL only fills in the dialer with "tel:" plus the number, and
						// the user still has to place the call.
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

	private void ShowExitDialog(Context context) {

		MyAlertDialog.getDialogue(this,
				getResources().getString(R.string.title),
				"Do you want to exit?", "Yes", "No", false,
				new AlertYesNoDialog() {
					@Override
					public void PostiveButton(DialogInterface dialogue, int id) {
						// CLEAR_TOP brings back an existing InvoiceActivity and removes everything
						// above it, and the "exit" extra tells it to close. finish() removes this
						// screen as well.
						Intent intent = new Intent(GBMainActivity.this,
								InvoiceActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("exit", "true");
						startActivity(intent);
						finish();
					}

					@Override
					public void NegativeButton(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

	}

	// These smiley views are bound in onCreate along with the others and take part in onClick
	// routing.
	private TextView mDelightSmileAfterFeb, mSecureSmileAfterFeb;
	private TextView mDelightSmile, mSecureSmile;

	// Posts the credentials to the URL passed to execute and parses the JSON reply. It fills
	// mListMyAccounts, currentDate, INVOICE_DATE and COUNTER, then updates the cards and unread
	// badge on the UI thread.
	public class RegistrationTask extends AsyncTask<String, String, String> {

		public String jresponseCode;
		public String jresponceMsg;

		public String invoiceCopyUrl;
		public String jCCNumber;
		public String jCCEmail;

		public static final String TAG_SERVICE_NAME = "ServiceName";
		public static final String TAG_SERVICE_START_DATE = "ServiceStartDate";
		public static final String TAG_SERVICE_END_DATE = "ServiceEndDate";
		public static final String TAG_SERVICES = "services";

		public JSONArray userServices = null;
		public JSONArray bannerArr = null;

		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the user cannot leave the screen while the call runs;
			// onPostExecute dismisses the dialog.
			mProgressDialog.setMessage("Wait...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			// each visit lists the services that this call answers
			mListMyAccounts.clear();
			Log.e("ss", "" + mListMyAccounts.size());

		}

		protected String doInBackground(String... paramArgs) {

			// Runs off the UI thread. It reads "pass" from mMyPreferences, and if nothing is
			// stored the password parameter is null.
			ServiceHandler serviceHandler = new ServiceHandler();
			mMyGBPreferences = getSharedPreferences("MyGBPref", MODE_PRIVATE);
			String password = mMyPreferences.getString("pass", null);

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("imei", AppConstants.IMEI));
			params.add(new BasicNameValuePair("invno", AppConstants.INVOICE_CODE));
			params.add(new BasicNameValuePair("password", password));

			String userResponseData = serviceHandler.makeServiceCall(paramArgs[0],
					ServiceHandler.POST, params);

			Log.e("DATA", "" + userResponseData);
			// A null response skips parsing entirely. The list stays empty, currentDate stays as
			// before, and null is passed to onPostExecute.
			if (userResponseData != null) {

				try {

					// A JSONException on any key stops parsing at that point. Services already
					// added and fields already set stay, and the later keys stay at their previous
					// values.
					JSONObject jsonObj = new JSONObject(userResponseData);

					// User response Parameters
					jresponseCode = jsonObj.getString("responseCode");
					LogInfo.callLog("ReadJson parsing    --------------"
							+ jresponseCode);

					jresponceMsg = jsonObj.getString("responseMsg");

					// Each service needs all three keys; a missing key throws and ends the loop
					// early. An empty end date is kept as "", which addServices treats as
					// inactive.
					userServices = jsonObj.getJSONArray(TAG_SERVICES);

					for (int i = 0; i < userServices.length(); i++) {
						JSONObject c = userServices.getJSONObject(i);

						MyAccountModel myAccount = new MyAccountModel();
						myAccount.setServiceName(c.getString(TAG_SERVICE_NAME));
						myAccount.setServiceStartDate(c
								.getString(TAG_SERVICE_START_DATE));
						myAccount.setServiceEndDate(c
								.getString(TAG_SERVICE_END_DATE));
						mListMyAccounts.add(myAccount);

					}
					// Shares the list object instead of copying it, so later reads through
					// AppConstants.MYACCOUNTS see the same entries.
					AppConstants.MYACCOUNTS = mListMyAccounts;
					Log.e("ss", "" + mListMyAccounts);

					AppConstants.INVOICE_DATE = (jsonObj.getString("invoiceDate"));

					currentDate = jsonObj.getString("CurrentDate");

					// The unread count arrives as a string and is parsed to an int. It is also
					// saved as "mescount" with the current date in "current".
					AppConstants.COUNTER = Integer.valueOf(jsonObj.getString(
							"UnreadInbox"));

					Log.e("DAte ", "" + AppConstants.INVOICE_DATE);
					Log.e("Current DAteee ", "" + currentDate);
					Log.e("Counter ", "" + AppConstants.COUNTER);
					SharedPreferences.Editor editor = mMyPreferences.edit();
					editor.putInt("mescount", AppConstants.COUNTER);
					editor.putString("current", currentDate);
					editor.commit();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return userResponseData;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismisses the dialog first so it closes even if the later card updates throw.
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();

			Boolean state = false;

			// Each service is drawn separately. A ParseException for one, from a bad currentDate
			// or end date, is caught so the rest still draw.
			if (mListMyAccounts.size() != 0) {
				
				  for (int i = 0; i < mListMyAccounts.size(); i++) {
				  try {
					addServices(AppConstants.MYACCOUNTS.get(i).getServiceName(),
							  AppConstants.MYACCOUNTS.get(i).getServiceEndDate());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				 
				  }
				 
				 
				// "swift_true" is written only as true when Swift is present; this code never
				// resets it to false.
				for (int i = 0; i < mListMyAccounts.size(); i++) {
					if (AppConstants.MYACCOUNTS.get(i).getServiceName()
							.equals("Swift")) {
						Log.d("insurancecopy",
								AppConstants.MYACCOUNTS.get(i).getServiceName()
										+ "-"
										+ AppConstants.MYACCOUNTS.get(i)
												.getServiceEndDate());
						state = true;
						SharedPreferences.Editor editor = mMyPreferences
								.edit();
						editor.putBoolean("swift_true", state);
						editor.commit();

					}
				}

			}
			
			// The marker is set on every finished call, even a failed one, so the next onCreate
			// reads secoundTime as 1.
			SharedPreferences.Editor editor = mMyPreferences.edit();
			editor.putInt("secoundTime", 1);
			editor.commit();
			createHasRun = true;
			super.onPostExecute(result);
			// Runs after the cards are drawn, so the global insurance flag reflects the same
			// invoice date that addServices re-read.
			checkInvoiceDate();

			// the unread count, hidden at 0 as in the inbox
			int unread = AppConstants.COUNTER == 0 ? View.INVISIBLE : View.VISIBLE;
			mLeft.setVisibility(unread);
			mCount.setVisibility(unread);
			mRight.setVisibility(unread);
			mCount.setText("" + AppConstants.COUNTER);
		}
	}

	// launches a partner app by its package name, if installed
	public void startPartnerActivity(Context context, String packagespace) {
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity, and the tap then only logs.
		Intent LaunchIntent = context.getPackageManager()
				.getLaunchIntentForPackage(packagespace);
		if (LaunchIntent != null) {
			// NEW_TASK starts the partner app in its own task.
			LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(LaunchIntent);

		} else {
			Log.d("Retailer Partner - ", "Not found - " + packagespace);
		}
	}

	// Returns the start date of the first entry whose name matches exactly, case-sensitive. It
	// returns null when the list is empty or no name matches.
	public String serviceStartDate(String serviceName) {
		String startDate = null;
		if (mListMyAccounts.size() != 0) {
			for (int i = 0; i < mListMyAccounts.size(); i++) {
				if (AppConstants.MYACCOUNTS.get(i).getServiceName()
						.equals(serviceName)) {
					startDate = AppConstants.MYACCOUNTS.get(i)
							.getServiceStartDate();
					break;
				}
			}
		}
		return startDate;

	}

	@SuppressLint("SimpleDateFormat")
	public boolean isServiceActivated(String servicename) {
		boolean state = false;
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

		Date d1 = null;
		Date currentDate1 = null;
		Calendar calander = Calendar.getInstance();

		try {

			// A null start date or currentDate makes parse throw NullPointerException. That covers
			// a missing service and the backend not having answered yet.
			d1 = sdf.parse(serviceStartDate(servicename));

			currentDate1 = sdf.parse(currentDate);

			Log.d(" service start Time", d1.getTime() + "");

		} catch (ParseException | NullPointerException e) {
			// without both dates the service does not count as activated
			e.printStackTrace();
			return state;
		}

		// The count starts one day after the start date. With a start on day 1 and a current date
		// of day 5, the difference is 3 days, which is 72 hours, and activation requires 72 or
		// more SERVICE_ACTIVATION_HOURS.
		calander.setTime(d1);
		calander.add(Calendar.DATE, 1);
		Log.d("service start Time After 1 day", calander.getTime() + "");

		// A current date before the shifted start gives negative hours, so the check fails.
		long diff = currentDate1.getTime()
				- calander.getTimeInMillis();

		long diffInHours = TimeUnit.MILLISECONDS.toHours(diff);

		Log.d(" Time Diff", diffInHours + "");

		if (diffInHours >= AppConstants.SERVICE_ACTIVATION_HOURS) {
			state = true;
		}

		return state;

	}
	
	@SuppressLint("SimpleDateFormat")
	private void addServices(String serviceName, String endDate) throws ParseException {
		
		// Re-read with a null default, unlike onCreate's "". When nothing is stored, every card
		// update below is skipped and the shared field becomes null for later clicks.
		invoiceDatecheck = mMyPreferences.getString("invoiceDate", null);
		Log.d("date invoice", "" + invoiceDatecheck);
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		// Both dates are parsed at midnight in the device time zone. currentDate comes from the
		// backend, so a parse failure here throws to onPostExecute.
		Date startDate = sdf.parse(currentDate);		
		// an empty end date means the service is not active
		Date endDateMillisecond = endDate.isEmpty() ? startDate : sdf.parse(endDate); 
		long diff =(endDateMillisecond.getTime()-startDate.getTime());
		
		// toDays truncates. An end date 10 days after the current date shows 10, and the same day
		// shows 0.
		long diffInDays = TimeUnit.MILLISECONDS.toDays(diff);
		
		// Names are matched exactly. A service the switch does not list changes nothing on screen.
		switch (serviceName) {
		case "Secure":
			if (!endDate.isEmpty()) {
				// The end date and a state of 1 are saved only when an end date exists; an empty
				// one leaves earlier saved values as they were.
				mMyPreferencesEditor.putString("secure", endDate);
				mMyPreferencesEditor.putInt("secure_state", 1);
				mMyPreferencesEditor.commit();
			
				Log.d("secure Days left", diffInDays+"");
				if (invoiceDatecheck != null) {
					if (DateValidater.checkInvoiceDate(invoiceDatecheck)) {
						// An end date on or before the current date clamps to 0. The card then
						// shows its warranty view instead of the day count.
						long remainingTime = Math.max(0,diff);
						if (remainingTime == 0) {
							mSecureRemainingTime.setVisibility(View.GONE);
							mSecureWarranty.setVisibility(View.VISIBLE);

						} else {
							mSecureRemainingTime.setVisibility(View.VISIBLE);
							mSecureWarranty.setVisibility(View.GONE);

							mSecureExpireDate
									.setText(String.valueOf(diffInDays));
						}
					} else {
						long remainingTime = Math.max(0,diff);
						if (remainingTime == 0) {
							mSecureRemainingTimeAfterFeb.setVisibility(View.GONE);
							mSecureWarranty.setVisibility(View.VISIBLE);
						} else {
							mSecureAfterFebExpireDate
									.setText(String.valueOf(diffInDays));
							mSecureRemainingTimeAfterFeb
									.setVisibility(View.VISIBLE);
							mSecureWarranty.setVisibility(View.GONE);
						}
					}
				}

			} else {
				// With no end date, the card always shows the not-active view in whichever layout
				// the invoice date check chose.
				if (invoiceDatecheck != null) {
					if (DateValidater.checkInvoiceDate(invoiceDatecheck)) {

						mSecureRemainingTime.setVisibility(View.GONE);
						mSecureWarranty.setVisibility(View.VISIBLE);
					} else {
						mSecureRemainingTimeAfterFeb.setVisibility(View.GONE);
						mSecureWarranty.setVisibility(View.VISIBLE);
					}
				}

			}
			break;
		//Delight
		case "Delight":
			if (!endDate.isEmpty()) {

				Log.d("Delight Days left", diffInDays+"");
				
				mMyPreferencesEditor.putString("delight", endDate);
				mMyPreferencesEditor.putInt("delight_state", 1);
				mMyPreferencesEditor.commit();
				if (invoiceDatecheck != null) {
					if (DateValidater.checkInvoiceDate(invoiceDatecheck)) {
						long remainingTime = Math.max(0,diff);
						if (remainingTime == 0) {
							mDelightService.setVisibility(View.VISIBLE);
							mDelightRemainingTime.setVisibility(View.GONE);
						} else {
							mDelightService.setVisibility(View.GONE);
							mDelightRemainingTime.setVisibility(View.VISIBLE);
							mDelightExpireDate
									.setText(String.valueOf(diffInDays));
						}
					} else {
						long remainingTime = Math.max(0,diff);
						if (remainingTime == 0) {
							mDelightService.setVisibility(View.VISIBLE);
							mDelightRemainingTimeAfterFeb.setVisibility(View.GONE);
						} else {
							mDelightService.setVisibility(View.GONE);
							mDelightRemainingTimeAfterFeb.setVisibility(View.VISIBLE);
							mDelightAfterFebExpireDate.setText(String.valueOf(diffInDays));
						}
					}

				}

			} else {
				if (invoiceDatecheck != null) {
					if (DateValidater.checkInvoiceDate(invoiceDatecheck)) {
						mDelightService.setVisibility(View.VISIBLE);
						mDelightRemainingTime.setVisibility(View.GONE);
					} else {
						mDelightService.setVisibility(View.VISIBLE);
						mDelightRemainingTimeAfterFeb.setVisibility(View.GONE);
					}

				}
			}
			break;
			//Swift
		case "Swift":
			if (!endDate.isEmpty()) {
				Log.d("Swift Days left", diffInDays+"");
				
				mMyPreferencesEditor.putString("swift", endDate);
				// Swift alone also saves currentDate under "current", the same key
				// RegistrationTask has already written.
				mMyPreferencesEditor.putString("current", currentDate);
				mMyPreferencesEditor.putInt("swift_state", 1);
				mMyPreferencesEditor.commit();
				if (invoiceDatecheck != null) {

					if (DateValidater.checkInvoiceDate(invoiceDatecheck)) {
						long remainingTime = Math.max(0,diff);
						if (remainingTime == 0) {
							mSwiftRemainingTime.setVisibility(View.GONE);
							mSwiftPhoneStolen.setVisibility(View.VISIBLE);
						} else {
							mSwiftRemainingTime.setVisibility(View.VISIBLE);
							mSwiftPhoneStolen.setVisibility(View.GONE);
							mSwiftExpireDate.setText(String.valueOf(diffInDays));
						}

					} else {
						long remainingTime = Math.max(0,diff);
						if (remainingTime == 0) {
							mSwiftRemainingTimeAfterFeb.setVisibility(View.GONE);
							mSwiftPhoneStolen.setVisibility(View.VISIBLE);
						} else {
							mSwiftRemainingTimeAfterFeb.setVisibility(View.VISIBLE);
							mSwiftPhoneStolen.setVisibility(View.GONE);
							mSwiftAfterFebExpireDate.setText(String.valueOf(diffInDays));
						}

					}

				}

			} else {
				if (invoiceDatecheck != null) {
					if (DateValidater.checkInvoiceDate(invoiceDatecheck)) {
						mSwiftRemainingTime.setVisibility(View.GONE);
						mSwiftPhoneStolen.setVisibility(View.VISIBLE);
					} else {
						mSwiftRemainingTimeAfterFeb.setVisibility(View.GONE);
						mSwiftPhoneStolen.setVisibility(View.VISIBLE);
					}
				}

			}
			break;
		}
	}
}
