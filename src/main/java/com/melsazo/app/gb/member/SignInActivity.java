/*
 * Signs a user in against a remote service using the stored invoice code and a typed password. On
 * success it caches the returned profile, service list and contact details in shared preferences
 * and static fields, then opens the main screen. onCreate splits AppConstants.INVOICE_CODE into
 * three read-only fields, and the login button runs fetchJson, which starts SignInTask off the UI
 * thread. That task's onPostExecute either opens GBMainActivity and starts push registration
 * through RegisterUser, or shows the shared error dialog. Push registration runs as a chain: an id
 * comes from GoogleCloudMessaging, is saved with the app version code, and is then posted by
 * SendRegisterdId; a separate forgot-password link runs ForgetPasswdTask after a confirmation.
 */
package com.melsazo.app.gb.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melsazo.app.gb.GBMainActivity;
import com.melsazo.app.gb.R;
import com.melsazo.app.gb.model.MyAccountModel;
import com.melsazo.app.gb.parser.ServiceHandler;
import com.melsazo.app.gb.utility.AlertYesDialog;
import com.melsazo.app.gb.utility.AlertYesNoDialog;
import com.melsazo.app.gb.utility.AppConstants;
import com.melsazo.app.gb.utility.ConnectivityManagerInfo;
import com.melsazo.app.gb.utility.InputMethodManagerInfo;
import com.melsazo.app.gb.utility.LogInfo;
import com.melsazo.app.gb.utility.MyAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "DefaultLocale", "WorldWriteableFiles" })
public class SignInActivity extends Activity implements OnClickListener {

	public static final String MY_PREFERENCES = "MyPrefs";
	// Set from the password field on each login tap and read later by SignInTask.doInBackground on
	// a background thread, so it must be assigned before that task is executed.
	public String userPassword;
	private EditText mStoreCode, mStoreCode1, mStoreNumber, mUserPassword;
	public static final String EMAIL_ID = "eMailId";
	public static final String PASSWORD = "passKey";
	// Assigned only when the login button is tapped; SignInTask's field initializers,
	// registerInBackground and getRegistrationId all use it, so those paths depend on that tap
	// having happened in this activity instance.
	public SharedPreferences myPreferences;
	private TextView mVersionNo;
	private Context mContext = this;
	private GoogleCloudMessaging gcmObj;
	// Empty until RegisterUser reads a stored id or registerInBackground obtains a new one;
	// registerInBackground's onPostExecute treats an empty value as a failed registration.
	private String mRegId = "";
	public String invoiceCode;
	public String uName;
	// Opened as "MyGBPref" in onCreate; SignInTask writes the user's email, mobile, invoice code
	// and contact fields into it.
	public SharedPreferences myGBPreferences;
	public SharedPreferences loginPreferences;
	public static final String REG_ID = "regId";
	private ProgressDialog mProgressDialog;
	private TextView mErrorText;
	private Dialog mErrorDialog;
	private TextView mPassword;
	// Static and shared across instances; SignInTask clears and refills it, and hands the same
	// list object to AppConstants.MYACCOUNTS, so a later sign-in changes what that reference sees
	// too.
	public static List<MyAccountModel> mListMyAccounts = new ArrayList<MyAccountModel>();
	public static final String INVOICE_DATE = "invoiceDate";

	// Keys read from each entry of the "info" array in the sign-in response.
	public final static String TAG_USERID = "UserID";
	public final static String TAG_USERNAME = "UserName";
	public final static String TAG_USEREMAIL = "UserEmail";
	public final static String TAG_USERMOBILE = "UserMobile";
	public static final String TAG_INFO = "info";

	// JSON tags for services list
	public final static String TAG_USERTYPE = "UserType";
	public final static String TAG_SERVICENAME = "ServiceName";
	public final static String TAG_SERVICE_START_DATE = "ServiceStartDate";
	public final static String TAG_SERVICE_END_DATE = "ServiceEndDate";
	public static final String TAG_SERVICES = "services";
	public static final String TAG_INVOICE = "invoice";

	// Request code handed to the Play Services error dialog in checkPlayServices.
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	@Override
	public void onBackPressed() {

		// CLEAR_TOP means that if InvoiceActivity is already in the task, the activities above it,
		// including this one, are removed instead of a new copy being stacked.
		Intent main = new Intent(SignInActivity.this, InvoiceActivity.class);
		main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(main);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);

		myGBPreferences = getSharedPreferences("MyGBPref",
				Context.MODE_PRIVATE);

		// Upper-cased and split on "/": for example "ab/cd/12" gives ["AB", "CD", "12"], which
		// fill the three fields below; any parts after the third are ignored.
		final String[] invno = AppConstants.INVOICE_CODE.toUpperCase().split(
				"/");

		// One error dialog is built once and reused for every message; each caller resets its text
		// and OK listener before showing it.
		mErrorDialog = new Dialog(this);
		mErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mErrorDialog.setContentView(R.layout.error_dialog);
		mErrorDialog.setCanceledOnTouchOutside(false);

		mStoreCode = (EditText) findViewById(R.id.signin_storecode);
		mStoreCode1 = (EditText) findViewById(R.id.signin_storecode1);
		mStoreNumber = (EditText) findViewById(R.id.signin_storenumber);
		mUserPassword = (EditText) findViewById(R.id.signin_userpwd);
		mPassword = (TextView) findViewById(R.id.signin_forgot);

		mProgressDialog = new ProgressDialog(SignInActivity.this);

		// Background
		RelativeLayout sing_in_screen = (RelativeLayout) findViewById(R.id.login);
		sing_in_screen.setOnClickListener(this);

		mVersionNo = (TextView) findViewById(R.id.virsionnumber);
		// Concatenating with "" turns the value into text, so a numeric constant is displayed
		// rather than taken by setText(int) as a string resource id.
		mVersionNo.setText("" + AppConstants.VERSION_NUMBER);

		// Sign in
		RelativeLayout loginButton = (RelativeLayout) findViewById(R.id.signin_relativeLayout_login);
		loginButton.setOnClickListener(this);

		// With fewer than three parts, the fields stay empty and editable.
		if (invno.length > 2) {

			mStoreCode1.setText(invno[0]);
			mStoreCode1.setFocusable(false);

			mStoreCode.setText(invno[1]);
			mStoreCode.setFocusable(false);

			mStoreNumber.setText(invno[2]);
			mStoreNumber.setFocusable(false);
		}

		mPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShowConfirmDialog(SignInActivity.this);

			}
		});

	}

	@SuppressLint("WorldWriteableFiles")
	@Override
	protected void onResume() {
		super.onResume();

		loginPreferences = getSharedPreferences("login",
				Context.MODE_PRIVATE);

		try {

			// A "verify" value of "1", compared case-insensitively, treats the user as already
			// signed in. With a network the main screen opens directly; without one, an alert's OK
			// returns to InvoiceActivity with an "exit" extra. A missing value gives null, which
			// equalsIgnoreCase on the literal handles, and the form stays.
			String lo = loginPreferences.getString("verify", null);
			if ("1".equalsIgnoreCase(lo)) {

				boolean isConnected = ConnectivityManagerInfo
						.isNetworkReachable(mContext);

				if (!isConnected) {
					MyAlertDialog.getPostiveDialogue(
							SignInActivity.this,
							getResources().getString(R.string.title),
							getResources().getString(R.string.nointernet),
							"OK", new AlertYesDialog() {

								@Override
								public void PostiveButton(
										DialogInterface dialogue, int id) {
									Intent intent = new Intent(
											SignInActivity.this,
											InvoiceActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("exit", "true");
									startActivity(intent);
								}
							});

				} else {
					Intent main = new Intent(SignInActivity.this,
							GBMainActivity.class);
					startActivity(main);
				}

			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the background only hides the keyboard.
		case R.id.login:
			InputMethodManagerInfo.hideSoftInputFromWindow(mContext, v);
			break;
		case R.id.signin_relativeLayout_login:
			InputMethodManagerInfo.hideSoftInputFromWindow(mContext, v);
			userPassword = mUserPassword.getText().toString();

			// The typed password is committed under "pass" before it is checked, so even an empty
			// entry overwrites the stored value; this is also where myPreferences is first
			// assigned.
			myPreferences = getSharedPreferences("myPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = myPreferences.edit();

			if (userPassword != null)
				editor.putString("pass", userPassword);

			editor.commit();

			// matches("") is true only for the empty string, so a password made of spaces still
			// goes to the server.
			if (userPassword.matches("")) {
				mErrorText = (TextView) mErrorDialog.findViewById(R.id.msg);
				mErrorText.setText(getResources().getString(
						R.string.valid_data_pwd));
				Button dialogButton = (Button) mErrorDialog
						.findViewById(R.id.ok);

				dialogButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mErrorDialog.dismiss();
					}
				});
				mErrorDialog.show();
			} else {

				fetchJson();
				LogInfo.callLog("Onclick");

			}
			break;

		}
	}

	// Confirmation dialog with no message body; YES starts the reset request, and NO only cancels
	// the dialog.
	private void ShowConfirmDialog(final Context context) {
		MyAlertDialog.getDialogue(SignInActivity.this, getResources()
				.getString(R.string.title), null, "YES", "NO", false,
				new AlertYesNoDialog() {

					@Override
					public void PostiveButton(DialogInterface dialogue, int id) {
						resetpasswd();
					}

					@Override
					public void NegativeButton(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

	}

	// Posts the IMEI and invoice code to the reset endpoint and shows the outcome in the shared
	// error dialog. The two fields are written in doInBackground and read in onPostExecute, which
	// AsyncTask runs afterwards on the UI thread.
	public class ForgetPasswdTask extends AsyncTask<String, String, String> {

		public String jresponseCode;
		public String jresponceMsg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage("Wait...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			ServiceHandler serviceHandler = new ServiceHandler();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("imei", AppConstants.IMEI));
			nameValuePairs.add(new BasicNameValuePair("invno",
					AppConstants.INVOICE_CODE));

			String jsonStr = serviceHandler.makeServiceCall(params[0],
					ServiceHandler.POST, nameValuePairs);

			// A null body leaves both fields null. A body that is not JSON, or lacks
			// "responseCode", also leaves the code null; a present code with a missing
			// "responseMsg" leaves only the message null.
			if (jsonStr != null) {
				try {

					JSONObject jsonObject = new JSONObject(jsonStr);
					jresponseCode = jsonObject.getString("responseCode");
					jresponceMsg = jsonObject.getString("responseMsg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {

			mProgressDialog.dismiss();
			mErrorText = (TextView) mErrorDialog.findViewById(R.id.msg);
			Button dialogButton = (Button) mErrorDialog.findViewById(R.id.ok);
			// no answer, or none that reads: shown as a refusal with its own message
			if (jresponseCode == null) {
				jresponseCode = "";
				// Text taken from the server_error string resource.
				jresponceMsg = getString(R.string.server_error);
			}
			if (jresponseCode != null) {
				// On the success response code show the success message,
				// otherwise show the returned error message.
				if (getResources().getString(R.string.response)
						.equals(jresponseCode)) {
					mProgressDialog.dismiss();

					mErrorText.setText(getString(R.string.fpsuccess));

					dialogButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mErrorDialog.dismiss();
						}
					});
					mErrorDialog.show();
				} else {
					mProgressDialog.dismiss();
					// If the server returned a code but no message, the dialog keeps whatever text
					// it showed last time.
					if (jresponceMsg != null) {
						mErrorText.setText(jresponceMsg);
					}
					dialogButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mErrorDialog.dismiss();
						}
					});
					mErrorDialog.show();
				}
			}

		}
	}

	// The reset request is sent only when the network check passes; otherwise a toast appears and
	// nothing is posted.
	private void resetpasswd() {
		boolean isConnected = ConnectivityManagerInfo
				.isNetworkReachable(mContext);
		if (isConnected) {
			new ForgetPasswdTask()
					.execute("https://service.example/api/forgetpassword");
		} else {
			Toast.makeText(getBaseContext(),
					"No network connection available.", Toast.LENGTH_LONG)
					.show();
		}

	}

	// Built by fetchJson on the UI thread, where these field initializers call edit() on both
	// preference files, so myGBPreferences and myPreferences must be non-null by then. onCreate
	// and the login tap ensure this.
	public class SignInTask extends AsyncTask<String, String, String> {

		public SharedPreferences.Editor myGBPreferencesEditor = myGBPreferences
				.edit();
		public SharedPreferences.Editor myPreferencesEditor = myPreferences
				.edit();
		public String uId;
		public String uEmail;
		public String uMobile;
		public String invoiceDate;
		public String jCCNumber;
		public String jCCEmail;
		public String invoiceCopyUrl;
		public String jresponseCode;
		public String jresponceMsg;

		private JSONArray mUserInfo;
		private JSONArray mUserServices;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage("Wait...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			ServiceHandler serviceHandler = new ServiceHandler();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("imei", AppConstants.IMEI));
			nameValuePairs.add(new BasicNameValuePair("invno",
					AppConstants.INVOICE_CODE));
			// The request carries the IMEI, the invoice code and the password captured in onClick.
			nameValuePairs.add(new BasicNameValuePair("password", userPassword));

			String jsonStr = serviceHandler.makeServiceCall(params[0],
					ServiceHandler.POST, nameValuePairs);
			try {

				if (jsonStr != null) {

					JSONObject jsonObject = new JSONObject(jsonStr);
					Log.d("SignIn details.........", "" + jsonObject);

					jresponseCode = jsonObject.getString("responseCode");
					// Committed straight away, before any other key is read, so the response code
					// is stored even when a later getString throws for a missing key.
					myPreferencesEditor.putString("signInResponseCode", jresponseCode).commit();
					Log.d("jresponseCode details.........", ""
							+ jresponseCode);
					jresponceMsg = jsonObject.getString("responseMsg");
					Log.d("jresponseMsg details.........", "" + jresponceMsg);
					
					// getString throws JSONException for a missing key, and the catch below then
					// abandons the rest of the parsing. For example, with no "invoiceDate" the
					// code and message are set, but no user info or services are stored, and
					// onPostExecute still acts on the code alone.
					invoiceDate = jsonObject.getString("invoiceDate");
					Log.d("jresponse invoiceDate details.........", "" + invoiceDate);

					mUserInfo = jsonObject.getJSONArray(TAG_INFO);

					// Each entry overwrites the previous user fields and commits email and mobile,
					// so with several entries the last one wins; with none, uName keeps its
					// earlier value.
					for (int i = 0; i < mUserInfo.length(); i++) {

						JSONObject info = mUserInfo.getJSONObject(i);

						uId = info.getString(TAG_USERID);
						uName = info.getString(TAG_USERNAME);
						uEmail = info.getString(TAG_USEREMAIL);
						uMobile = info.getString(TAG_USERMOBILE);

						myGBPreferencesEditor.putString("email", uEmail);
						myGBPreferencesEditor.putString("mobile", uMobile);
						myGBPreferencesEditor.commit();

						
						LogInfo.callLog(uId + uName + uEmail + uMobile);

						AppConstants.ACCOUNT_NAME = uName;
					}

					mUserServices = jsonObject.getJSONArray(TAG_SERVICES);

					// Cleared before refilling so that repeated sign-ins do not accumulate
					// duplicate services.
					mListMyAccounts.clear();
					for (int i = 0; i < mUserServices.length(); i++) {

						JSONObject service = mUserServices.getJSONObject(i);

						MyAccountModel model = new MyAccountModel();

						model.setServiceName(service.getString(TAG_SERVICENAME));
						model.setServiceStartDate(service
								.getString(TAG_SERVICE_START_DATE));
						model.setServiceEndDate(service
								.getString(TAG_SERVICE_END_DATE));
						mListMyAccounts.add(model);

					}

					myPreferencesEditor.putString("name", uName);
					// The list is saved only as its count and as the text from List.toString,
					// which is each element's toString joined inside brackets.
					myPreferencesEditor.putInt("size", mListMyAccounts.size());
					myPreferencesEditor.putString("list",
							mListMyAccounts.toString());
					myPreferencesEditor.putString(INVOICE_DATE,
							invoiceDate);
					
					jCCNumber = jsonObject.getString("CCNumber");
					jCCEmail = jsonObject.getString("CCEmail");
					AppConstants.INVOICE_COPY_IMAGE_URL = jsonObject.getString(TAG_INVOICE);
					myPreferencesEditor.putString("invoice",
							AppConstants.INVOICE_COPY_IMAGE_URL);

					// All puts on this editor since the response code are written only by this
					// commit, so a missing "CCNumber", "CCEmail" or "invoice" key leaves the name,
					// size, list, date and invoice values unsaved.
					myPreferencesEditor.commit();

					AppConstants.MYACCOUNTS = mListMyAccounts;

					// Marks the device as registered and records which invoice code it signed in
					// with.
					myGBPreferencesEditor.putString("userRegd", "true");
					myGBPreferencesEditor.putString("invno",
							AppConstants.INVOICE_CODE);

					myGBPreferencesEditor.putString("CCNumber", jCCNumber);
					// the help line, which the claim, inbox and invoice screens read as "helpNumber"
					myGBPreferencesEditor.putString("helpNumber", jCCNumber);
					
					myGBPreferencesEditor.putString("CCEmail", jCCEmail);

					myGBPreferencesEditor.commit();
					LogInfo.callLog("Service list:----"
							+ AppConstants.MYACCOUNTS);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {

			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {

			mProgressDialog.dismiss();
			// A null code, meaning no response or one that could not be parsed, shows nothing
			// after the progress dialog closes, and the form stays as it was.
			if (jresponseCode != null) {
				// On the success response code show the home page, otherwise
				// show the error dialog.
				if (getResources().getString(R.string.response)
						.equals(jresponseCode)) {
					LogInfo.callLog("Success");
					Intent main = new Intent(SignInActivity.this,
							GBMainActivity.class);
					main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(main);
					// Push registration starts only after a successful sign-in; its tasks reuse
					// this activity's progress dialog and preferences.
					RegisterUser();

				} else {
					mProgressDialog.dismiss();
					mErrorText = (TextView) mErrorDialog.findViewById(R.id.msg);
					if (jresponceMsg != null) {
						mErrorText.setText(jresponceMsg);
					}

					Button dialogButton = (Button) mErrorDialog
							.findViewById(R.id.ok);

					dialogButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mErrorDialog.dismiss();
						}
					});
					mErrorDialog.show();
				}

			}
		}
	}

	// The sign-in task starts only when the network check passes; otherwise a toast appears and
	// nothing is sent.
	private void fetchJson() {

		boolean isConnected = ConnectivityManagerInfo
				.isNetworkReachable(mContext);
		if (isConnected) {

			new SignInTask()
					.execute("https://service.example/api/applogin");

		} else {
			Toast.makeText(getBaseContext(),
					"No network connection available.", Toast.LENGTH_LONG)
					.show();
		}
	}

	public void registerInBackground() {

		// GoogleCloudMessaging.register blocks on the network, so it runs inside this background
		// task.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {

					// Created here in case RegisterUser has not already set it.
					if (gcmObj == null) {
						gcmObj = GoogleCloudMessaging
								.getInstance(getApplicationContext());
					}

					// On IOException mRegId keeps its previous value, which RegisterUser has just
					// set to "" from getRegistrationId, so onPostExecute takes the failure branch.
					mRegId = gcmObj.register("YOUR_GCM_SENDER_ID");
					Log.d("Device Registerd Id", "" + mRegId);

				} catch (IOException ex) {
					Log.d("Device Registerd Id Error", "" + ex.getMessage());
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {

				// On the UI thread the token and version code are committed before
				// fetchSendRegisterdId runs, so SendRegisterdId's later getRegistrationId call
				// reads them back from preferences.
				if (!TextUtils.isEmpty(mRegId)) {

					SharedPreferences.Editor editor = myPreferences.edit();
					editor.putString("devicetoken", mRegId);
					// Stored as an int because getRegistrationId reads it with getInt
					try {
						editor.putInt("versioncode", getAppversion(mContext));
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					editor.commit();

					Log.d("GCM Services", "Registered with GCM Server successfully");
					fetchSendRegisterdId();
				} else {
					Log.d("GCM Services",
							"Reg ID Creation Failed.\n\nEither you haven't enabled Internet or GCM server is busy right now. Make sure you enabled Internet and try registering again after some time.");
				}
			}
		}.execute(null, null, null);
	}

	public String getRegistrationId(Context context) {

		// Returns "" when no token is saved, or when the saved version code differs from the
		// current one.
		String regId = myPreferences.getString("devicetoken", "");
		Log.d("Device Registerd Id from preferences", "" + regId);
		if (regId.length() == 0) {

			Log.v("regId", "Registration not found.");
			return "";
		}

		// A stored registration id is only valid for the app version it was
		// registered with.
		int registeredVersion = myPreferences.getInt("versioncode",
				Integer.MIN_VALUE);

		// If the package lookup fails, 0 is used in the comparison below.
		int currentVersion = 0;
		try {
			currentVersion = getAppversion(mContext);
		} catch (NameNotFoundException e) {

			e.printStackTrace();
		}

		if (registeredVersion != currentVersion) {
			Log.v("App version", "App version changed or registration expired.");
			return "";
		}
		return regId;
	}

	// Looks up the versionCode of the given context's package through this activity's
	// PackageManager, and throws NameNotFoundException if that package is not found.
	public int getAppversion(Context context) throws NameNotFoundException {

		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		return packageInfo.versionCode;
	}

	// Posts the IMEI, invoice code, device type and stored registration token. The response code
	// and message are only logged, and onPostExecute only closes the progress dialog.
	public class SendRegisterdId extends AsyncTask<String, String, String> {

		String responseCode;
		String responseMessage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog.setMessage("Wait...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			ServiceHandler serviceHandler = new ServiceHandler();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("imei", AppConstants.IMEI));
			nameValuePairs.add(new BasicNameValuePair("invno",
					AppConstants.INVOICE_CODE));

			nameValuePairs.add(new BasicNameValuePair("devicetoken",
					getRegistrationId(mContext)));

			nameValuePairs.add(new BasicNameValuePair("devicetype", "1"));

			String jsonStr = serviceHandler.makeServiceCall(params[0],
					ServiceHandler.POST, nameValuePairs);

			try {
				if (jsonStr != null) {
					JSONObject jsonObject = new JSONObject(jsonStr);

					responseCode = jsonObject.getString("responseCode");
					Log.d("SendRegisterdId responseCode", "" + responseCode);
					responseMessage = jsonObject.getString("responseMsg");
					Log.d("SendRegisterdId responseMsg", ""
							+ responseMessage);
				}
			} catch (Exception e) {

			}

			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();

		}
	}

	// The token is posted only when the network check passes; otherwise a toast appears and the
	// saved token stays unsent.
	public void fetchSendRegisterdId() {

		boolean isConnected = ConnectivityManagerInfo
				.isNetworkReachable(mContext);
		if (isConnected) {

			new SendRegisterdId()
					.execute("https://service.example/api/RegPushNotification");

		} else {
			Toast.makeText(getBaseContext(),
					"No network connection available.", Toast.LENGTH_LONG)
					.show();
		}

	}

	// Registration runs only when the Play Services check passes and no valid id is stored, so a
	// stored id for the current app version is not sent again.
	public void RegisterUser() {
		// Check device for Play Services APK. If check succeeds, proceed with
		// GCM registration.
		if (checkPlayServices()) {
			gcmObj = GoogleCloudMessaging.getInstance(this);
			mRegId = getRegistrationId(mContext);

			if (mRegId.isEmpty()) {
				registerInBackground();
			} else {
				Log.i("GCM Services", "No valid Google Play Services APK found.");
			}
		}
	}

	// Returns true only on SUCCESS. A recoverable error shows the system's resolution dialog and
	// returns false; any other error logs, finishes this activity and returns false.
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.d("GCM Services",
						"This device doesn't support Play services, App will not work normally");
				finish();
			}
			return false;
		} else {
			Log.d("GCM Services",
					"This device supports Play services, App will work normally");
		}
		return true;
	}
}
