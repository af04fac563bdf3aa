/*
 * Shows the claim page for one of three services, chosen by the "Service" intent extra, and fills
 * in how long that service has left. onCreate inflates the matching layout, binds its views, loads
 * the claim HTML into a WebView and sets serviceTag. It then passes every entry of
 * AppConstants.MYACCOUNTS to addServices, which uses serviceTag to skip accounts that belong to
 * other pages. The remaining time is measured from the "current" value in the "myPrefs"
 * preferences, not from the clock. Header taps and get-it-now taps go through onClick, which
 * either opens GBMainActivity or shows a call dialog built by ShowHelpDialog.
 */
package com.melsazo.app.gb.claim;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsazo.app.gb.GBMainActivity;
import com.melsazo.app.gb.R;
import com.melsazo.app.gb.utility.AlertYesNoDialog;
import com.melsazo.app.gb.utility.AppConstants;
import com.melsazo.app.gb.utility.DateValidater;
import com.melsazo.app.gb.utility.LogInfo;
import com.melsazo.app.gb.utility.MyAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyClaimOrientalActivity extends Activity implements View.OnClickListener {

	private TextView mHome;
	private TextView mHelperLogo;

	private View mSwiftPhoneStolen;
	private View mSwiftRemainingTime;
	
	private ImageView mSwiftGetItNow;
	private ImageView mDelightGetItNow;
	private ImageView mSecureGetItNow;
	
	private View mDelightService;
	private View mDelightRemainingTime;

	private WebView mClaimTextWebView;

	private TextView mSwiftExpireDate;
	private TextView mSwiftExpireHour;
	private TextView mDelightExpireDate;
	private TextView mDelightExpireHour;
	private TextView mSecureExpireDate;
	private TextView mSecureExpireHour;

	private View mSecureWarranty;
	private View mSecureRemainingTime;
	
	private SharedPreferences mMyPreferences;
	private SharedPreferences mMyGBPreferences;

	/**
	 * current holds the reference time that addServices parses with its MM-dd-yyyy HH:mm pattern.
	 * serviceTag is one of the literals swift, delight or secure, and it decides which accounts
	 * addServices applies to the screen.
	 */
	public String current,serviceTag;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra must be present. It matches "Swift", "Delight" or "Secure" ignoring case, but
		// addServices matches account names exactly. After the cut-over the home screen sends
		// "Swift_After_Feb" and so on, which open the same service's page.
		String service = getIntent().getStringExtra("Service");
		service = service.replace("_After_Feb", "");
		
		// current must be read before the account loops below, because addServices parses it for
		// each account that matches the page.
		mMyPreferences =  getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		current = mMyPreferences.getString("current", null);

		if (service.equalsIgnoreCase("Swift")) {

			setContentView(R.layout.swift_claim_oriental_page);

			mHome = (TextView) findViewById(R.id.header_mascot_logo);

			// // get it now button
			mSwiftGetItNow = (ImageView) findViewById(R.id.swift_get_it_now);

			mSwiftPhoneStolen = findViewById(R.id.claim_swift_phone_stolen);
			mSwiftRemainingTime = findViewById(R.id.claim_swift_remaining_time);

			mClaimTextWebView = (WebView) findViewById(R.id.claim_swift_claim_text);

			mSwiftExpireDate = (TextView) findViewById(R.id.swift_days);
			mSwiftExpireHour = (TextView) findViewById(R.id.swift_hours);

			mSwiftGetItNow.setOnClickListener(this);
			mHome.setOnClickListener(this);

			mClaimTextWebView.loadData(getString(R.string.swift_txt), "text/html; charset=UTF-8", null);
			serviceTag = "swift";
				
			// add services
			for (int i = 0; i < AppConstants.MYACCOUNTS.size(); i++) {

				try {

					addServices(AppConstants.MYACCOUNTS.get(i).getServiceName(), 
							AppConstants.MYACCOUNTS.get(i).getServiceEndDate());

				} catch (ParseException e) {

					e.printStackTrace();
				}
			}

		} else if (service.equalsIgnoreCase("Delight")) {

			setContentView(R.layout.delight_claim_page);

			mHome = (TextView) findViewById(R.id.header_mascot_logo);
			
			// When a stored invoice date fails DateValidater.checkInvoiceDate, the header logo
			// gains the logo_char drawable above its text. With no stored date, the header stays
			// as the layout defines it. The Swift page makes no such check.
			String invoiceDatecheck = mMyPreferences.getString("invoiceDate", null);
			Log.d("date invoice", ""+invoiceDatecheck);
				if (invoiceDatecheck != null) {
					
					if (DateValidater.checkInvoiceDate(invoiceDatecheck)) {
						// invoice date still valid: keep the default logo
						
					} else {
						
						mHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.logo_char, 0, 0);
					}
				}

			// // get it now button
			mDelightGetItNow = (ImageView) findViewById(R.id.delight_get_it_now);

			mDelightService = findViewById(R.id.claim_delight_service);
			mDelightRemainingTime = findViewById(R.id.claim_delight_remaining_time);

			mClaimTextWebView = (WebView) findViewById(R.id.claim_delight_claim_text);

			mDelightExpireDate = (TextView) findViewById(R.id.delight_days);
			mDelightExpireHour = (TextView) findViewById(R.id.delight_hours);

			mDelightGetItNow.setOnClickListener(this);
			mHome.setOnClickListener(this);

			mClaimTextWebView.loadData(getString(R.string.delight_txt), "text/html; charset=UTF-8", null);
			serviceTag = "delight";
			
			// Same pass over the accounts as on the Swift page, here acting only on an account
			// named "Delight".
			for (int i = 0; i < AppConstants.MYACCOUNTS.size(); i++) {

				try {

					addServices(AppConstants.MYACCOUNTS.get(i).getServiceName(), 
							AppConstants.MYACCOUNTS.get(i).getServiceEndDate());

				} catch (ParseException e) {

					e.printStackTrace();
				}
			}

		} else if (service.equalsIgnoreCase("Secure")) {

			setContentView(R.layout.secure_claim_page);

			mHome = (TextView) findViewById(R.id.header_mascot_logo);
			
			// Same invoice-date check as on the Delight page.
			String invoiceDatecheck = mMyPreferences.getString("invoiceDate", null);
			Log.d("date invoice", ""+invoiceDatecheck);
				if (invoiceDatecheck != null) {
					
					if (DateValidater.checkInvoiceDate(invoiceDatecheck)) {
						// invoice date still valid: keep the default logo
						
					} else {
						
						mHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.logo_char, 0, 0);
					}
				}

			// // get it now button
			mSecureGetItNow = (ImageView) findViewById(R.id.secure_get_it_now);

			mSecureWarranty = findViewById(R.id.claim_secure_warranty);
			mSecureRemainingTime = findViewById(R.id.claim_secure_remaining_time);

			mClaimTextWebView = (WebView) findViewById(R.id.claim_secure_claim_text);

			mSecureExpireDate = (TextView) findViewById(R.id.secure_days);
			mSecureExpireHour = (TextView) findViewById(R.id.secure_hours);

			mSecureGetItNow.setOnClickListener(this);
			mHome.setOnClickListener(this);

			mClaimTextWebView.loadData(getString(R.string.secure_txt), "text/html; charset=UTF-8", null);
			serviceTag = "secure";
			
			// Same pass over the accounts, acting only on an account named "Secure".
			for (int i = 0; i < AppConstants.MYACCOUNTS.size(); i++) {

				try {

					addServices(AppConstants.MYACCOUNTS.get(i).getServiceName(), 
							AppConstants.MYACCOUNTS.get(i).getServiceEndDate());

				} catch (ParseException e) {

					e.printStackTrace();
				}
			}

		}
		
		// The help logo is looked up after the branch, from whichever of the three layouts was
		// set.
		mHelperLogo = (TextView)findViewById(R.id.header_help_logo);
		mHelperLogo.setOnClickListener(this);
	}

	/**
	 * Updates the current page's panels from one account. An empty end date shows the default
	 * panel (phone stolen, service or warranty) and hides the countdown. Any other end date shows
	 * the countdown in whole days and leftover hours. The panels are switched before the dates are
	 * parsed, so if a parse throws, the countdown stays visible with the layout's own text in it.
	 */
	@SuppressLint("SimpleDateFormat")
	private void addServices(String serviceName, String serviceEndDate) throws ParseException {

		// Both current and the end date must follow this pattern; text that does not parse raises
		// the ParseException that the caller catches.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm");
		Calendar currentDate = Calendar.getInstance();

		LogInfo.callLog(serviceEndDate);

		// get diff between service end day and current
		switch (serviceName) {

		case "Swift":

			// serviceTag was assigned this same literal in onCreate, and identical string literals
			// are interned, so this reference comparison holds on the Swift page and fails on the
			// others.
			if (serviceTag == "swift") {
				if (!serviceEndDate.isEmpty()) {

					mSwiftRemainingTime.setVisibility(View.VISIBLE);
					mSwiftPhoneStolen.setVisibility(View.GONE);

					// This formatted clock time is only printed; it plays no part in the
					// countdown.
					String currentDateandTime = sdf.format(new Date());
					Date StartDate = sdf.parse(current);
					Date EndDate = sdf.parse(serviceEndDate);

					// diff is in milliseconds. Days divides by 86,400,000, and hours takes whole
					// hours modulo 24. For a gap of 50 hours (180,000,000 ms), diffDays is 2 and
					// diffHours is 2. Integer division truncates toward zero, so a gap of minus 26
					// hours gives -1 days and -2 hours.
					long diff = EndDate.getTime() - StartDate.getTime();
					long diffHours = diff / (60 * 60 * 1000) % 24;
					long diffDays = diff / (24 * 60 * 60 * 1000);

					System.out.print(currentDateandTime);

					mSwiftExpireDate.setText(String.valueOf(diffDays));
					mSwiftExpireHour.setText(String.valueOf(diffHours));

				} else {

					mSwiftRemainingTime.setVisibility(View.GONE);
					mSwiftPhoneStolen.setVisibility(View.VISIBLE);

				}
			}
			break;

		case "Delight":

			// Same literal-identity check as the Swift case, against "delight".
			if (serviceTag == "delight") {
			if (!serviceEndDate.isEmpty()) {

				mDelightService.setVisibility(View.GONE);
				mDelightRemainingTime.setVisibility(View.VISIBLE);

				String currentDateandTime = sdf.format(new Date());
				Date StartDate = sdf.parse(current);
				Date EndDate = sdf.parse(serviceEndDate);

				// Same days-and-hours split as the Swift case.
				long diff = EndDate.getTime() - StartDate.getTime();
				long diffHours = diff / (60 * 60 * 1000) % 24;
				long diffDays = diff / (24 * 60 * 60 * 1000);

				System.out.print(currentDateandTime);

				mDelightExpireDate.setText(String.valueOf(diffDays));
				mDelightExpireHour.setText(String.valueOf(diffHours));

			} else {

				mDelightService.setVisibility(View.VISIBLE);
				mDelightRemainingTime.setVisibility(View.GONE);

			}
			}
			break;

		case "Secure":

			// Same literal-identity check as the Swift case, against "secure".
			if (serviceTag == "secure") {
			if (!serviceEndDate.isEmpty()) {

				mSecureRemainingTime.setVisibility(View.VISIBLE);
				mSecureWarranty.setVisibility(View.GONE);

				String currentDateandTime = sdf.format(new Date());
				Date StartDate = sdf.parse(current);
				Date EndDate = sdf.parse(serviceEndDate);

				// Same days-and-hours split as the Swift case.
				long diff = EndDate.getTime() - StartDate.getTime();
				long diffHours = diff / (60 * 60 * 1000) % 24;
				long diffDays = diff / (24 * 60 * 60 * 1000);

				System.out.print(currentDateandTime);

				mSecureExpireDate.setText(String.valueOf(diffDays));
				mSecureExpireHour.setText(String.valueOf(diffHours));

			} else {

				mSecureRemainingTime.setVisibility(View.GONE);
				mSecureWarranty.setVisibility(View.VISIBLE);
			}
			}
			
			break;

		// Accounts with any other name leave the page unchanged.
		default:
			break;
		}
	}

	/**
	 * Shows a two-button dialog through MyAlertDialog. Call opens the dialer with "tel:" plus
	 * HNumber already filled in, so the user still places the call; No cancels the dialog. The
	 * dialog is built on this activity, not on the context argument.
	 */
	private void ShowHelpDialog(Context context, String HTitle, String HMessage, final String HNumber) {

		MyAlertDialog.getDialogue(MyClaimOrientalActivity.this, 
				HTitle, 
				HMessage, "Call", "No", 
				false, new AlertYesNoDialog() {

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


	/**
	 * Asks whether to exit. Yes brings up the home screen, finishes this activity and then ends
	 * the process with System.exit; No only cancels the dialog.
	 */
	public void ShowExitDialog(Context context) {

		MyAlertDialog.getDialogue(
				MyClaimOrientalActivity.this, 
				getResources().getString(R.string.title),
				"Do you want to exit?", "Yes", "No", false,
				new AlertYesNoDialog() {

					@Override
					public void PostiveButton(DialogInterface dialogue, int id) {

						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(intent);
						finish();
						System.exit(0);
					}

					@Override
					public void NegativeButton(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});
	}


	/**
	 * Every tap reads all four texts and the help number before the switch, even when the tapped
	 * view uses none of them. The number comes from the "helpNumber" key of the "MyGBPref"
	 * preferences.
	 */
	@Override
	public void onClick(View v) {

		String helptitle = getResources().getString(R.string.help_title);
		String helpmessage = getResources().getString(R.string.help_message);

		String ginTitle = getResources().getString(R.string.gin_help_title);
		String ginMessage = getResources().getString(R.string.gin_help_msg);

		mMyGBPreferences = getSharedPreferences("MyGBPref",
				Context.MODE_PRIVATE);
		String helpNumber = mMyGBPreferences.getString("helpNumber", null);

		switch (v.getId()) {

		case R.id.header_mascot_logo:

			Intent mascotIntent = new Intent(MyClaimOrientalActivity.this,
					GBMainActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if GBMainActivity is already in the task, the
			// activities above it, this one included, are cleared from the task.
			mascotIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mascotIntent);
			break;

		case R.id.header_help_logo:

			// //help dialog
			ShowHelpDialog(MyClaimOrientalActivity.this, helptitle,
					helpmessage, helpNumber);
			break;
			
		// The help cases share one dialer number. Only the title and message differ.
		case R.id.swift_get_it_now:
		case R.id.delight_get_it_now:
		case R.id.secure_get_it_now:

			// //help dialog
			ShowHelpDialog(MyClaimOrientalActivity.this, ginTitle,
					ginMessage, helpNumber);
			break;

		default:
			break;
		}
	}
}
