/*
 * Shows the single message picked in the inbox, using AppConstants.INBOX_POSITION to read its
 * subject, HTML body, id and read marker from the shared lists. The body goes into a WebView, and
 * the unread badge is drawn from MESSAGE_COUNT. For an unread message, onCreate lowers the shared
 * counters, saves the count to preferences and starts InboxTask, which posts the IMEI, invoice
 * code and message id to the read endpoint. Back navigation reopens InboxMessages with CLEAR_TOP,
 * which recreates it so the list and count are fetched again.
 */
package com.melsazo.app.gb.inbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melsazo.app.gb.GBMainActivity;
import com.melsazo.app.gb.R;
import com.melsazo.app.gb.parser.ServiceHandler;
import com.melsazo.app.gb.utility.AlertYesNoDialog;
import com.melsazo.app.gb.utility.AppConstants;
import com.melsazo.app.gb.utility.ConnectivityManagerInfo;
import com.melsazo.app.gb.utility.LogInfo;
import com.melsazo.app.gb.utility.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadMessages extends Activity implements View.OnClickListener{

	private TextView  mInbox, mInboxCount, mLeftBres, mRightBres;
	private Context mContext = this;
	private TextView mTxtTitle;
	private WebView mViewMessage;
	public String InvoiceCode, MSGID, helpTitle, helpMessage,helpNumber;
	private ProgressDialog mProgressDialog;
	private SharedPreferences mMyPreferences, mMyGBPreferences;
	private TextView mHome, mHelp;
	private Button mBackPage;
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, InboxMessages.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("exit", "true");
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_inbox);
		helpNumber = "+910000000000";
		helpTitle = getResources().getString(R.string.help_title);
		helpMessage = getResources().getString(R.string.help_message);
		mInbox = (TextView) findViewById(R.id.inboxtxt);
		mInboxCount = (TextView) findViewById(R.id.unreadmsg);
		mLeftBres = (TextView)findViewById(R.id.leftbres);
		mRightBres = (TextView)findViewById(R.id.rightbres);
		mTxtTitle= (TextView) findViewById(R.id.subjectmsg);
		mViewMessage = (WebView) findViewById(R.id.messagemsg);
		mBackPage = (Button) findViewById(R.id.backpage);
		mMyGBPreferences = getSharedPreferences("MyGBPref",Context.MODE_PRIVATE);
	    // This replaces the number set above; if the "helpNumber" key is missing, it becomes null.
	    helpNumber = mMyGBPreferences.getString("helpNumber",null);
	    mProgressDialog = new ProgressDialog(this);
	    mHome = (TextView) findViewById(R.id.header_mascot_logo);
	    mHelp = (TextView) findViewById(R.id.header_help_logo);
	    
	   mInboxCount.setText(""+ AppConstants.MESSAGE_COUNT);
	   // The shared lists must already be filled and INBOX_POSITION must be inside their range,
	   // both set by InboxMessages before this screen opens.
	   mTxtTitle.setText(AppConstants.MESSAGE_SUBJECT.get(AppConstants.INBOX_POSITION));
	   // InboxTask later sends this value as the msgid parameter.
	   AppConstants.READ_MESSAGE_ID = AppConstants.MESSAGE_ID.get(AppConstants.INBOX_POSITION);
	   String readOn = AppConstants.MESSAGE_READ.get(AppConstants.INBOX_POSITION);
	   mViewMessage.setWebViewClient(new WebViewClient());
	   mViewMessage.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //overlay the scrollbar on the content
	   // The HTML is loaded with no base URL, so relative links in the body have nothing to
	   // resolve against.
	   mViewMessage.loadDataWithBaseURL(null, AppConstants.MSG_MESSAGE.get(AppConstants.INBOX_POSITION), "text/html", "UTF-8", null); //set the body content 
	  
	   mViewMessage.setWebViewClient(new WebViewClient()
	        {
	           
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url)
	            {

	                // Returning false lets this WebView load tapped links itself rather than
	                // handing them to another app.
	                return false;
	            }
	        });
						
				// This reads the count from before the decrement further down. A stored count of 3
				// is shown as "3" even though it becomes 2 for an unread message.
				if (AppConstants.MESSAGE_COUNT == 0) {
				mRightBres.setVisibility(View.INVISIBLE);
				mLeftBres.setVisibility(View.INVISIBLE);
				mInboxCount.setVisibility(View.INVISIBLE);
				mInbox.setVisibility(View.VISIBLE);
			} else {
				mRightBres.setVisibility(View.VISIBLE);
				mLeftBres.setVisibility(View.VISIBLE);
				mInboxCount.setVisibility(View.VISIBLE);
				mInbox.setVisibility(View.VISIBLE);
				mInboxCount.setText("" + AppConstants.MESSAGE_COUNT);
			}
				
				mBackPage.setOnClickListener(this);
				mHome.setOnClickListener(this);
				mHelp.setOnClickListener(this);
				
			if(readOn.trim() == "null"){
					AppConstants.MESSAGE_COUNT--;
					Log.d("Message Counter", ""+ AppConstants.MESSAGE_COUNT); 
					AppConstants.COUNTER --; 
					Log.d(" Counter", "" +  AppConstants.COUNTER);
					
					// commit writes the lowered count to "myPrefs" under "mescount" synchronously,
					// before the network call starts.
					mMyPreferences = getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
					SharedPreferences.Editor myPreferencesEditor = mMyPreferences.edit();
					myPreferencesEditor.putInt("mescount",  AppConstants.MESSAGE_COUNT);
					myPreferencesEditor.commit();

					// Tells the server the message was opened; the reply changes nothing on
					// screen.
					fetchJson();
				  }
			    }

				@Override
				public void onClick(View v) {
					Intent navIntent;
					switch (v.getId()){
					
					case R.id.header_help_logo:
    					ShowHelpDialog(this, helpTitle, helpMessage, helpNumber);
    	    			break;
    	
					case R.id.header_mascot_logo:
    	    			navIntent = new Intent(this, GBMainActivity.class);
    					navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    					startActivity(navIntent);
    					break;
    	    			
					// Same return path as onBackPressed, but without the "exit" extra.
					case R.id.backpage :
						Intent btnfpage = new Intent(ReadMessages.this, InboxMessages.class);
						btnfpage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(btnfpage);
						break;
						
					}
				
				}
				/**
				 * "Call" fills the dialer with HNumber, which may be null if the preference was
				 * missing; "No" closes the dialog.
				 */
				private void ShowHelpDialog(Context context, String HTitle, String HMessage, final String HNumber) {
				        

						MyAlertDialog.getDialogue(this, HTitle, HMessage, "Call", "No", false, new AlertYesNoDialog() {
			    			
			    			@Override
			    			public void PostiveButton(DialogInterface dialogue, int id) {
			    				Intent dialIntent = new Intent(Intent.ACTION_DIAL);
			    				dialIntent.setData(Uri.parse("tel:" + HNumber));
			    				startActivity(dialIntent);
			    			}

			    			@Override
			    			public void NegativeButton(DialogInterface dialog,
			    					int id) {
			    				dialog.cancel();
			    			}
			    		});
					
					}
			
			    
			   private void fetchJson() {
				   // Without a network only a toast appears; the local counters above have already
				   // been lowered.
				   boolean isConnected = ConnectivityManagerInfo.isNetworkReachable(mContext);

					if (isConnected) {
						new InboxTask().execute("https://api.inbox.example/api/readmessage");
					
					} else {
						Toast.makeText(getBaseContext(), "No network connection available.", Toast.LENGTH_LONG).show();
					}
				}

			    public class InboxTask extends AsyncTask<String, String, String> {

					public String jresponseMsg, jresponseCode;
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						mProgressDialog
								.setMessage("Wait.. while open the messages...");
						mProgressDialog.setIndeterminate(false);
						mProgressDialog.setCancelable(false);
						mProgressDialog.show();
					}

					@Override
					protected String doInBackground(String... params) {

						ServiceHandler serviceHandler = new ServiceHandler();

						InvoiceCode = AppConstants.INVOICE_CODE;
						// This id was copied from the shared list in onCreate, before the task
						// started.
						MSGID = AppConstants.READ_MESSAGE_ID;
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("imei", AppConstants.IMEI));
						nameValuePairs.add(new BasicNameValuePair("invno", InvoiceCode));
						nameValuePairs.add(new BasicNameValuePair("msgid", MSGID));
						
						String jsonStr = serviceHandler.makeServiceCall(params[0], ServiceHandler.POST, nameValuePairs);
						Log.d("Read response", ""+jsonStr);

						if (jsonStr != null) {
							try {
								JSONObject jsonObject = new JSONObject(jsonStr);

								jresponseCode = jsonObject.getString("responseCode");
								LogInfo.callLog("ReadJson parsing------------" + jresponseCode);
								jresponseMsg = jsonObject.getString("responseMessage");
								LogInfo.callLog("ReadJson parsing------------" + jresponseMsg);

								// A success code is only logged; no other branch reacts to the
								// response.
								if (getResources().getString(R.string.response).equals(jresponseCode)) {
									LogInfo.callLog("Success");
								}
												
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return jsonStr;
					}

						@Override
						protected void onPostExecute(String result) {
							Log.d("Read response", ""+result);
							// Dismissing here releases the non-cancelable dialog shown in
							// onPreExecute, whether the call succeeded or not.
							mProgressDialog.dismiss();
						
						}
					}

			}
