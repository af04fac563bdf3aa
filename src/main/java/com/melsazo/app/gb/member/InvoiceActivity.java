/*
 * Builds an invoice code from a spinner prefix and two text fields, then checks it with a web
 * service. Depending on the response code, the user is sent to sign-up, to sign-in or to an error
 * message. On creation the activity checks connectivity, records the device IMEI and today's date,
 * and reports the app's package to a second endpoint in the background. Both network calls run in
 * AsyncTask subclasses. Their doInBackground methods store parsed values in fields or AppConstants
 * for onPostExecute to read.
 */
package com.melsazo.app.gb.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeno.trace.SoldeNo;
import com.melsazo.app.gb.HttpDetailsSender;
import com.melsazo.app.gb.NoInternetActivity;
import com.melsazo.app.gb.R;
import com.melsazo.app.gb.parser.ServiceHandler;
import com.melsazo.app.gb.utility.AppConstants;
import com.melsazo.app.gb.utility.ConnectivityManagerInfo;
import com.melsazo.app.gb.utility.InputMethodManagerInfo;
import com.melsazo.app.gb.utility.TelephonyManagerInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceActivity extends Activity implements
View.OnClickListener {
	/**
	 * onClick builds invoiceCode and hands it to InvoiceTask. storeCodeValue stays null until the
	 * spinner reports a selection, and PassPackageName sends currentDateTime.
	 */
	public String invoiceCode;
	public String storeCodeValue;
	public String currentDateTime;
	private EditText mStoreCode;
	private TextView  mVersionNo;
	private EditText mStoreNumber;
	private ProgressDialog	mProgressDialog;
	private TextView mErrorText;
	private Dialog mErrorDialog;
	private Context mContext=InvoiceActivity.this;
	
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before any branch, so it happens even for launches that finish at once below.
		SoldeNo.setup(InvoiceActivity.this, "YOUR_SOLDENO_KEY");
		super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_invoice);
		Intent intent = getIntent();
		Log.i("InvoiceActivity",String.valueOf(intent.hasExtra("exit")));

		// Either extra makes this launch only close the activity; no views are bound and no
		// listeners are attached.
		if (intent.hasExtra("exit") || intent.hasExtra("close")) {
			finish();
		} else {

			 boolean isConnected =ConnectivityManagerInfo.isNetworkReachable(mContext);

	         // When offline, NoInternetActivity is started and this activity is left with no
	         // listeners attached and no IMEI read.
	         if(!isConnected){
	             Intent nextScreen = new Intent(InvoiceActivity.this, NoInternetActivity.class);
	             nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	             startActivity(nextScreen);
	         }else{

			AppConstants.IMEI = TelephonyManagerInfo.getIMEI(mContext);
			Log.d("imei number", "" + AppConstants.IMEI);
			// The pattern MM-dd-yyyy gives month, day and a four-digit year separated by hyphens.
			// The value must be set before sendPackageName, because its background task reads it.
			SimpleDateFormat mDateFormater = new SimpleDateFormat("MM-dd-yyyy");
			currentDateTime=mDateFormater.format(new Date());
			sendPackageName();

			SharedPreferences myGBPreference = getSharedPreferences("MyGBPref", Context.MODE_PRIVATE);
			String registerd=myGBPreference.getString("userRegd", "");
			AppConstants.INVOICE_CODE=myGBPreference.getString("invno", "");

			// A stored userRegd of "true" forwards to SignInActivity, but setup continues, so this
			// screen is still fully built behind it.
			if(registerd.equals("true")){
				Intent onIntent = new Intent(InvoiceActivity.this, SignInActivity.class);
				onIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(onIntent);
			}
			// Dialog message
			  mErrorDialog = new Dialog(InvoiceActivity.this);
			  // This single dialog is reused for empty-field errors and for server rejections, so
			  // its message text carries over between shows.
			  mErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			  mErrorDialog.setContentView(R.layout.error_dialog);
			  mErrorDialog.setCanceledOnTouchOutside(false);

			mStoreCode = (EditText) findViewById(R.id.store_code);
			final Spinner storeCodeSpinner = (Spinner) findViewById(R.id.store_code1);
			mStoreNumber = (EditText) findViewById(R.id.store_number);
			mVersionNo = (TextView) findViewById(R.id.virsionnumber);
			mVersionNo.setText(AppConstants.VERSION_NUMBER+"");
			Resources resource = getResources();
			final String[] invoice = resource.getStringArray(R.array.invoice);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, invoice);
			storeCodeSpinner.setAdapter(adapter);
			// The prefix is read by position from the same array the adapter displays, which keeps
			// storeCodeValue matched to the visible item.
			storeCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					int position = storeCodeSpinner.getSelectedItemPosition();
					storeCodeValue = invoice[position];
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});


			RelativeLayout submitScreen = (RelativeLayout) findViewById(R.id.submit_screen);
			RelativeLayout submit = (RelativeLayout) findViewById(R.id.submit_layout);
			submitScreen.setOnClickListener(this);
			submit.setOnClickListener(this);

		}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		int mScreenId = v.getId();
		String getStoreCode;
		String getStoreNumber;
		switch (mScreenId) {
		case R.id.submit_layout:
			InputMethodManagerInfo.hideSoftInputFromWindow(mContext, v);
			getStoreCode = mStoreCode.getText().toString();
			getStoreNumber = mStoreNumber.getText().toString();
			// matches("") is true only for an empty string, so input made of spaces passes and is
			// sent.
			if (getStoreCode.matches("")||getStoreNumber.matches("")) {
				mErrorText=(TextView) mErrorDialog.findViewById(R.id.msg);
				mErrorText.setText(getResources().getString(R.string.empty_data));
				Button dialogButton = (Button) mErrorDialog.findViewById(R.id.ok);
				dialogButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mErrorDialog.dismiss();
					}
				});
				mErrorDialog.show();
			} else {
				  // The prefix and store code are upper-cased and the number is kept as typed. For
				  // example, "ab", "x12" and "0045" give "AB/X12/0045".
				  invoiceCode = storeCodeValue.toUpperCase()+"/"+getStoreCode.toUpperCase()+"/"+getStoreNumber;
				  // The code is stored globally before the request, so it is kept even if
				  // validation fails.
				  AppConstants.INVOICE_CODE = invoiceCode;
				  fetchJson();
			}

			break;
		case R.id.submit_screen:
			InputMethodManagerInfo.hideSoftInputFromWindow(mContext, v);
			break;
		default:
			break;
		}

	}

	/**
	 * Starts InvoiceTask only when the network is reachable; otherwise a long toast is shown and
	 * nothing is sent.
	 */
	private void fetchJson() {

		boolean isConnected = ConnectivityManagerInfo.isNetworkReachable(mContext);
		if (isConnected) {
			new InvoiceTask(invoiceCode).execute(new String[] { "https://api.partnerhub.example/api/validateinvoice"});
		} else {
			Toast.makeText(getBaseContext(), "No network connection available.", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * When offline, nothing is sent and no message is shown.
	 */
	public void sendPackageName() {

			boolean isConnected =ConnectivityManagerInfo.isNetworkReachable(mContext);
			if (isConnected) {
					new PassPackageName().execute(new String[]{"https://api.partnerhub.example/api/partnerapp"});
                 }

	}
	
	/**
	 * Posts the IMEI and the invoice code. The parsed response stays in fields on the task
	 * instance so that onPostExecute, which runs on the main thread after doInBackground, can pick
	 * the next screen.
	 */
	public class InvoiceTask extends
	AsyncTask<String, String, String> {

	public String jresponseCode;
	public String jresponseMsg;
	public String jCCNumber;
	public String jCCEmail;
	public String userName;
	public String mobile;
	public String invoicetext;
	public String email;
	


	public InvoiceTask(String invoiceCode) {
		invoicetext = invoiceCode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Showing progress dialog
		mProgressDialog = new ProgressDialog(InvoiceActivity.this);
		mProgressDialog.setTitle(getResources().getString(R.string.title));
		mProgressDialog.setMessage(getResources().getString(R.string.invoice_activity));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

	}

	@Override
	protected String doInBackground(String... params) {
		// Creating service handler class instance
		ServiceHandler sh = new ServiceHandler();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("imei",
				AppConstants.IMEI));
		nameValuePairs.add(new BasicNameValuePair("invno",
				invoicetext));
		// Making a request to url and getting response
		String jsonStr = sh.makeServiceCall(params[0],
				ServiceHandler.POST, nameValuePairs);

		if (jsonStr != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				 Log.d("Invoice details.........", "" + jsonObject);

				 // Keys are read in order, and any exception ends parsing silently. Values read
				 // before the failure stay set, so a reply without usrname still carries
				 // responseCode and responseMsg into onPostExecute.
				 jresponseCode = jsonObject.getString("responseCode");
				 // commit writes synchronously; this code runs on the worker thread.
				 getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
						.putString("invoiceResponseCode", jresponseCode).commit();
				 Log.d("jresponseCode details.........", "" + jresponseCode);

				 jresponseMsg = jsonObject.getString("responseMsg");
				 Log.d("jresponseMsg details.........", "" + jresponseMsg);
				 
				 userName = jsonObject.getString("usrname");
				 AppConstants.USER_NAME = userName;
				 Log.d("userName details.........", "" + userName);
				 
				 mobile = jsonObject.getString("usrmobile");
				 AppConstants.MOBILE = mobile;
				 Log.d("mobile details.........", "" + mobile);




			} catch (Exception exception) {


			}


		}

		// The raw string is returned, but onPostExecute uses only the fields set above.
		return jsonStr;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Dismiss the progress dialog
		if (mProgressDialog.isShowing()) 
			mProgressDialog.dismiss();

			Log.d("jresponseCode",""+jresponseCode);
			// A null code, from no response or a failure at the first key, leaves the user on this
			// screen with no message once the progress dialog closes.
			if(jresponseCode!=null){
				// Codes are compared against string resources: response leads to SignUpActivity,
				// invregistered leads to SignInActivity, and anything else shows the error dialog.
				if(getResources().getString(R.string.response).equals(jresponseCode)){
					Intent register = new Intent(getBaseContext(),SignUpActivity.class);
					register.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(register);
				}
				else if(getResources().getString(R.string.invregistered).equals(jresponseCode)){
					Intent signin = new Intent(getBaseContext(),SignInActivity.class);
					signin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(signin);
				} else {
					mErrorText=(TextView) mErrorDialog.findViewById(R.id.msg);
					// Without a responseMsg, the dialog shows whatever message it last held, such
					// as the empty-data text.
					if(jresponseMsg!=null)
					mErrorText.setText(jresponseMsg);
					Button dialogButton = (Button) mErrorDialog.findViewById(R.id.ok);
					dialogButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mErrorDialog.dismiss();
							mProgressDialog.dismiss();
						}
					});
					mErrorDialog.show();
				}
			}

	}


}

	/**
	 * Sends the IMEI, a fixed package name and the formatted date, and returns "0" on success or
	 * "1" when any exception was caught.
	 */
	class PassPackageName extends AsyncTask<String, String, String> {

	boolean failure = false;
	final int totalProgressTime = 100;
	int jumpTime = 0;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... args) {
		String sucess="0";
		String url = args[0];
		String imei = AppConstants.IMEI;

		try {
			String appname = "com.melsazo.app.gb";
			String passpackage = HttpDetailsSender.sendPackageName(url,imei,appname,currentDateTime);

			// A null reply keeps the result at "0". responseMsg is read only to confirm that the
			// reply is JSON containing that key.
			if (passpackage != null) {
				try {
					JSONObject jsonObject = new JSONObject(passpackage);
					Log.d(" details package.........", "" + jsonObject);

					String jSresponseMsg = jsonObject.getString("responseMsg");

				} catch (JSONException exception) {
					exception.printStackTrace();
					sucess = "1";
				} catch (Exception exception) {
					exception.printStackTrace();
					sucess = "1";
				}
			}
		} catch (UnsupportedEncodingException exception) {
			exception.printStackTrace();
			sucess = "1";
		} catch (IOException exception) {
			exception.printStackTrace();
			sucess = "1";
		} catch (Exception exception) {
			exception.printStackTrace();
			sucess = "1";
		}
		return sucess;
	}

}

}
