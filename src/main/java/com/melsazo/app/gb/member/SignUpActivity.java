/*
 * Collects a name, mobile number, email and a password entered twice, checks them in a fixed
 * order, and shows the first rule that fails in one reused error dialog. When every check passes,
 * it saves the password and starts a RegistrationTask. That task POSTs the fields, together with
 * AppConstants.IMEI and AppConstants.INVOICE_CODE, on a background thread. It copies the JSON
 * reply into the "myPrefs" and "MyGBPref" preferences and into AppConstants. Back on the UI thread
 * it either opens GBMainActivity or shows the server's message. onResume also jumps to
 * GBMainActivity whenever the "login" preferences hold "1" under "verify".
 */
package com.melsazo.app.gb.member;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsazo.app.gb.GBMainActivity;
import com.melsazo.app.gb.R;
import com.melsazo.app.gb.model.MyAccountModel;
import com.melsazo.app.gb.parser.ServiceHandler;
import com.melsazo.app.gb.utility.AppConstants;
import com.melsazo.app.gb.utility.EmailIdValidator;
import com.melsazo.app.gb.utility.InputMethodManagerInfo;
import com.melsazo.app.gb.utility.LogInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends Activity implements View.OnClickListener {
	 //=================================================================================
    // CONSTANTS
    //=================================================================================
    public SharedPreferences loginPreferences;
    /**
     * Copied from the text fields on each submit tap. RegistrationTask reads these outer fields in
     * doInBackground, so they must be set before fetchJson starts the task.
     */
    public String userName;
    public String mobileNo;
    public String emailId;
    public String setPassword;
    public String confirmPassword;
    /**
     * Keys read from each object in the reply's "services" array to build one MyAccountModel.
     */
    public final static String TAG_SERVICENAME = "ServiceName";
    public final static String INVOICE_DATE= "invoiceDate";
    public final static String TAG_SERVICE_START_DATE = "ServiceStartDate";
    public final static String TAG_SERVICE_END_DATE = "ServiceEndDate";
    public final static String TAG_INFO = "info";
    public final static String TAG_SERVICES = "services";

    /**
     * Keys read from each object in the reply's "info" array.
     */
    public final static String TAG_USEREMAIL = "UserEmail";
    public final static String TAG_USERID = "UserID";

    public final static String TAG_USERMOBILE = "UserMobile";

    public final static String TAG_USERNAME = "UserName";

    public final static String TAG_USERTYPE = "UserType";


    /**
     * Opened in onCreate. RegistrationTask's constructor calls edit() on both, so a task can only
     * be built after onCreate has run.
     */
    public SharedPreferences myPreferences;
    public SharedPreferences myGBpreferences;
    

    //=================================================================================
    // FIELDS
    //=================================================================================

    private Dialog mErrorDialog;
    private TextView mErrorText;
    private Button mDialogButton;
    /**
     * Shown by RegistrationTask.onPreExecute and dismissed in onPostExecute, or in onDestroy if
     * the activity goes away first.
     */
    private ProgressDialog mprogressDialog;
    private EditText mUserName;
    private EditText mMobileNo;
    private EditText mEmailId;
    private EditText mSetPassword;
    private EditText mConformPassword;

    private Context mContext = this;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up);
        
        myPreferences = getSharedPreferences("myPrefs",
        		Context.MODE_PRIVATE);
        myGBpreferences = getSharedPreferences("MyGBPref",
        		Context.MODE_PRIVATE);
        mErrorDialog = new Dialog(SignUpActivity.this);
        mErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mErrorDialog.setContentView(R.layout.error_dialog);
        mErrorDialog.setCanceledOnTouchOutside(false);
        mprogressDialog = new ProgressDialog(this);

        mUserName=(EditText)findViewById(R.id.signup_name);
        mMobileNo=(EditText)findViewById(R.id.signup_mobile_no);
        mEmailId=(EditText)findViewById(R.id.signup_email_id);
        mSetPassword=(EditText)findViewById(R.id.signup_set_password);
        mConformPassword=(EditText)findViewById(R.id.signup_confirm_password);
        
        mErrorText = (TextView) mErrorDialog.findViewById(R.id.msg);

        mDialogButton= (Button) mErrorDialog.findViewById(R.id.ok);

        RelativeLayout activate = (RelativeLayout)findViewById(R.id.signup_activate_layout);
        RelativeLayout register_screen =(RelativeLayout)findViewById(R.id.register_bg);
		activate.setOnClickListener(this);
        register_screen.setOnClickListener(this);

        // Pre-fills name and mobile from AppConstants, so the user may only need to complete email
        // and passwords.
        mUserName.setText(AppConstants.USER_NAME);
        mMobileNo.setText(AppConstants.MOBILE);
	}


	@Override
	public void onClick(final View v) 
	{

		// Only two views register this listener: the submit layout and the screen background.
		switch ( v.getId()) {

		case R.id.signup_activate_layout:

			//=================================================================================
			InputMethodManagerInfo.hideSoftInputFromWindow(mContext, v);
			userName= mUserName.getText().toString();
			mobileNo= mMobileNo.getText().toString();
			emailId = mEmailId.getText().toString();
			setPassword= mSetPassword.getText().toString();
			confirmPassword= mConformPassword.getText().toString();
			InputMethodManagerInfo.hideSoftInputFromWindow(mContext, v);
			// matches("") is true only for a zero-length string, so a field holding just spaces
			// passes this check and goes on to the length rules below.
			if (!userName.matches("") && !mobileNo.matches("") && !emailId.matches("") && !setPassword.matches("") && !confirmPassword.matches(""))
			{
				/*
				 * username validation
				 * @length between 3 and 30
				 */
				if (userName.length() < 3 || userName.length() > 30)
				{

					mErrorText.setText(getResources().getString(R.string.user_data_limit));
					// if button is clicked, close the custom dialog
					mDialogButton.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							mErrorDialog.dismiss();
						}
					});

					mErrorDialog.show();

				}
				/*
				 * Mobile no validation
				 * @length 10
				 */
				else if (mobileNo.length() != 10)
				{
					mErrorText.setText(getResources().getString(R.string.mobile_no_limit));
					// if button is clicked, close the custom dialog
					mDialogButton.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							mErrorDialog.dismiss();
						}
					});

					mErrorDialog.show();

				}
				/*
				 * email id validation
				 */
				else if (!EmailIdValidator.isValidEmail(emailId))
				{
					mErrorText.setText(getResources().getString(R.string.email_validation));
					// if button is clicked, close the custom dialog
					mDialogButton.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							mErrorDialog.dismiss();
						}
					});

					mErrorDialog.show();

				}
				else if (setPassword.length() < 4 || setPassword.length() > 15)
				{
					mErrorText.setText(getResources().getString(R.string.password_limit));
					// if button is clicked, close the custom dialog
					mDialogButton.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							mErrorDialog.dismiss();
						}
					});

					mErrorDialog.show();
				}
				/*
				 * confirm and set password comparison
				 */
				else if (!setPassword.equals(confirmPassword))
				{
					mErrorText.setText(getResources().getString(R.string.password_match));
					// if button is clicked, close the custom dialog
					mDialogButton.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							mErrorDialog.dismiss();
						}
					});

					mErrorDialog.show();

				}
				else
				{
					// commit() writes synchronously, so "pass" is stored in "myPrefs" before the
					// network request begins, even if registration later fails.
					SharedPreferences.Editor myPreferenceEditor = myPreferences.edit();
					myPreferenceEditor.putString("pass",setPassword);
					myPreferenceEditor.commit();
					fetchJson();

					LogInfo.callLog("Onclick");

				}

			}
			else
			{
				mErrorText.setText(getResources().getString(R.string.empty_user_data));
				// if button is clicked, close the custom dialog
				mDialogButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						mErrorDialog.dismiss();
					}
				});

				mErrorDialog.show();
			}
			break;

		// A tap on the background only hides the keyboard, giving a way to dismiss it without
		// submitting.
		case R.id.register_bg :
			InputMethodManagerInfo.hideSoftInputFromWindow(mContext, v);
			break;

		}


	}
	/**
	 * Builds a new task on every call, because an AsyncTask instance can be executed only once.
	 */
	private void fetchJson(){

		new RegistrationTask().execute("https://api.example/api/regconsumer");
	}
	/**
	 * super.onBackPressed() finishes this screen, and InvoiceActivity is then started with the
	 * extra "exit" set to "true".
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent=new Intent(SignUpActivity.this,InvoiceActivity.class);
		intent.putExtra("exit", "true");
		startActivity(intent);

	}
	/**
	 * Runs on every return to this screen. A missing "verify" key gives null, and
	 * "1".equalsIgnoreCase(null) is false, so the user stays here; this activity is not finished
	 * when GBMainActivity opens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loginPreferences = getSharedPreferences("login",
        		Context.MODE_PRIVATE);
		try {
			String res = loginPreferences.getString("verify", null);
			if ("1".equalsIgnoreCase(res)) {
				Intent intent=new Intent(SignUpActivity.this,GBMainActivity.class);
				startActivity(intent);

			}

		} catch (Exception e) {
			Log.e("error", "" + e);
		}
	}
	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog so it is not left attached to a destroyed window if the
		// task is still running.
		super.onDestroy();
		mprogressDialog.dismiss();
	}

	

	/******************** AsyncTask for registering the user with the server *******************/
	public class RegistrationTask extends AsyncTask<String, String, String>	{

		/**
		 * Results parsed in doInBackground are kept in these fields, which onPostExecute reads on
		 * the UI thread.
		 */
		private JSONArray mUserInfo;
		public String mInvoiceCopyUrl;
        public String mJresponseCode;
        public String mJresponceMsg;
        public String mJCCNumber;
        public String mJCCEmail;
        public String uId;
        public String uName;
        public String uEmail;
        public String uMobile;
        public String invoiceDate;

        public SharedPreferences.Editor myPreferenceEditor;
        public SharedPreferences.Editor myGBpreferencesEditor;

		/**
		 * Filled with one MyAccountModel per "services" entry, then published as
		 * AppConstants.MYACCOUNTS.
		 */
		public List<MyAccountModel> mListMyAccounts = new ArrayList<MyAccountModel>();



		private JSONArray mUserServices;


		public RegistrationTask(){
			// Uses the outer activity's preferences, which onCreate assigns, so the editors exist
			// before doInBackground writes through them.
			myGBpreferencesEditor=  myGBpreferences.edit();
			myPreferenceEditor= myPreferences.edit();

		}

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog cannot be cancelled by the user; it stays until onPostExecute or
			// onDestroy dismisses it.
			mprogressDialog.setMessage("Wait...");
			mprogressDialog.setIndeterminate(false);
			mprogressDialog.setCancelable(false);
			mprogressDialog.setCanceledOnTouchOutside(false);
			mprogressDialog.show();
			
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			// params[0] is the endpoint passed by fetchJson. The raw reply string is returned
			// unchanged, while the parsed values travel through the task's fields.
			String jsonStr = null;
			
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			
			// Making a POST request to the url
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Form fields sent in the POST body: device and invoice identifiers from AppConstants,
			// then the values captured in onClick.
			nameValuePairs.add(new BasicNameValuePair("imei",AppConstants.IMEI));
			nameValuePairs.add(new BasicNameValuePair("invno",AppConstants.INVOICE_CODE));
			nameValuePairs.add(new BasicNameValuePair("name",userName));
			nameValuePairs.add(new BasicNameValuePair("mobileno",mobileNo));
			nameValuePairs.add(new BasicNameValuePair("emailid",emailId));
			nameValuePairs.add(new BasicNameValuePair("password",setPassword));
			jsonStr = sh.makeServiceCall(params[0], ServiceHandler.POST, nameValuePairs);

			try {
				// A null reply skips all parsing and leaves mJresponseCode null, which
				// onPostExecute turns into the server error message.
				if (jsonStr != null) {
					// getString and getJSONArray throw JSONException on a missing key, and the
					// catch below ends parsing there. Values read before the failure, such as the
					// response code, stay set and still decide what onPostExecute does.
					JSONObject json= new JSONObject(jsonStr);

					mJresponseCode=json.getString("responseCode");
					LogInfo.callLog("ReadJson parsing    --------------"+mJresponseCode);
					mJresponceMsg= json.getString("responseMsg");
					invoiceDate=json.getString("invoiceDate");
					Log.d("Invoive date","" +invoiceDate);
					mUserInfo= json.getJSONArray("info");
					// Each entry overwrites uId, uName, uEmail and uMobile and commits at once, so
					// after the loop only the last entry's values remain. With an empty array,
					// uName stays null and "name" is stored as null.
					for(int i=0;i<mUserInfo.length();i++){
						JSONObject info = mUserInfo.getJSONObject(i);
						uId= info.getString(TAG_USERID);
						uName=info.getString(TAG_USERNAME);
						uEmail=info.getString(TAG_USEREMAIL);
						uMobile=info.getString(TAG_USERMOBILE);
						myGBpreferencesEditor.putString("email",uEmail);
						myGBpreferencesEditor.putString("mobile",uMobile);
						myGBpreferencesEditor.commit();
						LogInfo.callLog(uId+uName+uEmail+uMobile);
						AppConstants.ACCOUNT_NAME = uName;

					}
					mUserServices= json.getJSONArray("services");
					for(int i=0; i<mUserServices.length();i++)
					{
						JSONObject service=mUserServices.getJSONObject(i);
						MyAccountModel myAccount= new MyAccountModel();
						myAccount.setServiceName(service.getString(TAG_SERVICENAME));
						myAccount.setServiceStartDate(service.getString(TAG_SERVICE_START_DATE));
						myAccount.setServiceEndDate(service.getString(TAG_SERVICE_END_DATE));
						mListMyAccounts.add(myAccount);

					}
					myPreferenceEditor.putString("name",uName);
					// "size" holds the number of services and "list" holds the list's toString()
					// text, not a structured form of the models.
					myPreferenceEditor.putInt("size",mListMyAccounts.size());
					myPreferenceEditor.putString("list",mListMyAccounts.toString());
					myPreferenceEditor.putString("invoiceDate",invoiceDate);
					mJCCNumber = json.getString("CCNumber");
					mJCCEmail= json.getString("CCEmail");
					AppConstants.INVOICE_COPY_IMAGE_URL = json.getString("invoice");
					myPreferenceEditor.putString("invoice", AppConstants.INVOICE_COPY_IMAGE_URL);
					myPreferenceEditor.commit();
					AppConstants.MYACCOUNTS = mListMyAccounts;
					
					// Marks this install as registered and keeps the invoice code and contact
					// details beside it in "MyGBPref".
					myGBpreferencesEditor.putString("userRegd", "true");
					myGBpreferencesEditor.putString("invno", AppConstants.INVOICE_CODE);
					myGBpreferencesEditor.putString("CCNumber", mJCCNumber);
					// the help line, which the claim, inbox and invoice screens read as "helpNumber"
					myGBpreferencesEditor.putString("helpNumber", mJCCNumber);
					myGBpreferencesEditor.putString("CCEmail", mJCCEmail);
					myGBpreferencesEditor.commit();
					
					LogInfo.callLog("Service list:----"+AppConstants.MYACCOUNTS);

					
					// Reads the same "invoice" key again and stores it in both the task field and
					// AppConstants.
					mInvoiceCopyUrl =json.getString("invoice");
					AppConstants.INVOICE_COPY_IMAGE_URL=mInvoiceCopyUrl;
					
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonStr;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) 
		{
			mprogressDialog.dismiss();
			// no answer, or none that reads: shown as a refusal with its own message
			if(mJresponseCode==null){
				mJresponseCode = "";
				mJresponceMsg = getString(R.string.server_error);
			}
			if(mJresponseCode!=null){
				// Success means the code equals the R.string.response text exactly.
				// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing GBMainActivity
				// instead of stacking a new one over them.
				if(getResources().getString(R.string.response).equals(mJresponseCode)){
					LogInfo.callLog("Success");
					
					Intent intent= new Intent(SignUpActivity.this,GBMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else{
					mprogressDialog.dismiss();
					// Views are looked up again from the same dialog, and the server's message
					// replaces any earlier validation text before the dialog is shown.
					mErrorText = (TextView) mErrorDialog.findViewById(R.id.msg);
					if (mJresponceMsg != null)
						mErrorText.setText(mJresponceMsg);
					Button dialogButton = (Button) mErrorDialog.findViewById(R.id.ok);
					// if button is clicked, close the custom dialog
					dialogButton.setOnClickListener(new View.OnClickListener() {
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

}
