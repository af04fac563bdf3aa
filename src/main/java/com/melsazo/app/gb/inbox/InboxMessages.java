/*
 * Shows the inbox list. onCreate wires the header buttons and then starts InboxTask through
 * fetchJson, but only when the network is reachable. The task posts the IMEI and invoice code,
 * rebuilds the four shared AppConstants lists from the "inbox" JSON array, and counts entries
 * whose ReadOn is "null" into unRead. onPostExecute publishes that count as
 * AppConstants.MESSAGE_COUNT, shows or hides the unread badge, and attaches a CustomListView over
 * the shared lists. Tapping a row stores its index in AppConstants.INBOX_POSITION, which
 * ReadMessages uses to pick the same entry from those lists.
 */
package com.melsazo.app.gb.inbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxMessages extends Activity implements View.OnClickListener {

	private ProgressDialog mProgressDialog;
	private Context mContext = this;
	/**
	 * Raised once per unread entry in the background task and lowered when an unread row is
	 * tapped.
	 */
	public int unRead = 0;
	private ListView mMessageList;
	public String invoiceCode, helpTitle, helpMessage, helpNumber;
	private View mBanners;
	private TextView mHelp, mHome;
	private TextView mInbox, mInboxCount, mLeftBres, mRightBres;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_board);
		helpNumber = "+910000000000";
		helpTitle = getResources().getString(R.string.help_title);
		helpMessage = getResources().getString(R.string.help_message);

		mMessageList = (ListView) findViewById(R.id.msglistview);
		mHelp = (TextView) findViewById(R.id.header_help_logo);
		mHome = (TextView) findViewById(R.id.header_mascot_logo);

		mInbox = (TextView) findViewById(R.id.inboxtxt);
		mInboxCount = (TextView) findViewById(R.id.unreadmsg);
		mLeftBres = (TextView) findViewById(R.id.leftbres);
		mRightBres = (TextView) findViewById(R.id.rightbres);

		mProgressDialog = new ProgressDialog(this);
		// The badge views stay hidden until the fetch finishes with a nonzero unread count.
		mRightBres.setVisibility(View.INVISIBLE);
		mLeftBres.setVisibility(View.INVISIBLE);
		mInboxCount.setVisibility(View.INVISIBLE);
		mInbox.setVisibility(View.VISIBLE);

		mHelp.setOnClickListener(this);
		mHome.setOnClickListener(this);
		fetchJson();
	
		mMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View View, int position, long id) {
				// Row positions match indexes in the shared lists, because the adapter was built
				// on these same lists in the same order.
				if (AppConstants.MESSAGE_READ.get(position).equalsIgnoreCase("null")) {
					unRead--;
				}
				Intent displayMessage = new Intent(InboxMessages.this ,ReadMessages.class);
				InboxMessages.this.startActivity(displayMessage);
	
				// This is set after startActivity, yet ReadMessages still sees it, because the new
				// activity's onCreate runs only after this click callback returns on the main
				// thread.
				AppConstants.INBOX_POSITION = position;
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent navIntent;
		switch (v.getId()) {
		case R.id.header_help_logo:
			ShowHelpDialog(this, helpTitle, helpMessage, helpNumber);
			break;
	
		case R.id.header_mascot_logo:
			navIntent = new Intent(this, GBMainActivity.class);
			// If the main activity is already in the back stack, the activities above it are
			// finished instead of a new copy being stacked.
			navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(navIntent);
			break;
		
			
		}

	}
	private void fetchJson() {
		
		// Without a network only a toast appears, and no adapter is ever set, so the list stays
		// empty.
		boolean isConnected = ConnectivityManagerInfo.isNetworkReachable(mContext);
		if (isConnected) {
			new InboxTask().execute("https://api.inbox.example/api/getmessages");
		
		} else {
			Toast.makeText(getBaseContext(),"No network connection available.", Toast.LENGTH_LONG).show();
		}

	}

	public class InboxTask extends AsyncTask<String, String, String> {

		public String jresponceSubject, jresponceMessage, jresponceread,
				jresponceMsg, jresponseCode;
		public JSONArray inboxJSON;
		public Integer jresponseId;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
			mProgressDialog.setMessage("Wait.. while downloading messages...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			ServiceHandler serviceHandler = new ServiceHandler();
			invoiceCode = AppConstants.INVOICE_CODE;

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("imei", AppConstants.IMEI));
			nameValuePairs.add(new BasicNameValuePair("invno", invoiceCode));

			// A null response skips all parsing, so the shared lists keep whatever they held
			// before and onPostExecute builds the adapter on them.
			String jsonStr = serviceHandler.makeServiceCall(params[0], ServiceHandler.POST, nameValuePairs);

			try {
				if (jsonStr != null) {

					JSONObject jsonObject = new JSONObject(jsonStr);
					Log.d("Inbox messages", "" + jsonObject);
					jresponseCode = jsonObject.getString("responseCode");
					LogInfo.callLog("ReadJson parsing------------" + jresponseCode);
					jresponceMsg = jsonObject.getString("responseMessage");
					LogInfo.callLog("ReadJson parsing------------" + jresponceMsg);

					// The lists are replaced only after both response codes are read, and before
					// success is checked. A non-success code therefore leaves them empty, while a
					// JSON error before this point leaves the old lists in place.
					AppConstants.MESSAGE_ID = new ArrayList<String>();
					AppConstants.MESSAGE_SUBJECT = new ArrayList<String>();
					AppConstants.MSG_MESSAGE = new ArrayList<String>();
					AppConstants.MESSAGE_READ = new ArrayList<String>();

					// Success means the response code equals the R.string.response resource text.
					if (getResources().getString(R.string.response).equals(jresponseCode)) {
						LogInfo.callLog("Success");
						
						inboxJSON = jsonObject.getJSONArray("inbox");

						for (int i = 0; i < inboxJSON.length(); i++) {

							// Every field is read before anything is appended, so a missing key
							// throws before any add and the four lists keep equal lengths. For
							// example, two entries give each list a size of 2, and index 1 holds
							// the second message.
							JSONObject info = inboxJSON.getJSONObject(i);
							jresponseId = info.getInt("InboxID");
							Log.d("message Id", "" + jresponseId);
							jresponceSubject = info.getString("Subject");
							jresponceMessage = info.getString("Message");
							jresponceread = info.getString("ReadOn");

							AppConstants.MESSAGE_ID.add("" + jresponseId);
						
							// Logs every id collected so far, once for each entry.
							for (int j = 0; j < AppConstants.MESSAGE_ID.size(); j++) {
								Log.d("message  list_Id", "" + AppConstants.MESSAGE_ID.get(j));
							}
							AppConstants.MESSAGE_SUBJECT.add(jresponceSubject);
						
							AppConstants.MSG_MESSAGE.add(jresponceMessage);
							
							// A JSON null read through getString comes back as the text "null",
							// which marks the message as unread.
							if (jresponceread.equalsIgnoreCase("null")) {
								AppConstants.MESSAGE_READ.add("null");
								unRead++;
								
							} else {
								AppConstants.MESSAGE_READ.add(jresponceread);
							}
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// onPostExecute receives this value but does not use it.
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressDialog.dismiss();

			// Published in a shared field so ReadMessages can show and lower the same count.
			AppConstants.MESSAGE_COUNT = unRead;
			if (AppConstants.MESSAGE_COUNT == 0) {
				mRightBres.setVisibility(View.INVISIBLE);
				mLeftBres.setVisibility(View.INVISIBLE);
				mInboxCount.setVisibility(View.INVISIBLE);
			} else {
				mRightBres.setVisibility(View.VISIBLE);
				mLeftBres.setVisibility(View.VISIBLE);
				mInboxCount.setVisibility(View.VISIBLE);
				mInboxCount.setText("" + AppConstants.MESSAGE_COUNT);
			}
			// The adapter is given the shared lists themselves, so it and ReadMessages index the
			// same objects.
			CustomListView adapter = new CustomListView(InboxMessages.this,AppConstants.MESSAGE_ID, 
					AppConstants.MESSAGE_SUBJECT,
					AppConstants.MSG_MESSAGE, AppConstants.MESSAGE_READ);
			mMessageList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * "Call" opens the dialer with the number filled in but does not place the call; "No" just
	 * cancels the dialog.
	 */
	private void ShowHelpDialog(Context context, String HTitle, String HMessage,
			final String HNumber) {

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
