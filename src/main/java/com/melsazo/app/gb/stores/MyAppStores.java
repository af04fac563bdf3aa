/*
 * Lists stores near the device and opens a store's detail screen on tap. onCreate wires the header
 * buttons and the row click handler, then starts GetContacts. GetContacts reads the GPS position
 * on a background thread, fetches a JSON array of nearby stores and fills mStoreList, which
 * onPostExecute binds to the rows. A tap reads the values back from the row's text views and
 * passes them to Store_Locator_two under the same TAG keys.
 */
package com.melsazo.app.gb.stores;

import android.app.ListActivity;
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
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melsazo.app.gb.R;
import com.melsazo.app.gb.locator.GPSTracker;
import com.melsazo.app.gb.locator.Store_Locator_two;
import com.melsazo.app.gb.parser.ServiceHandler;
import com.melsazo.app.gb.utility.AlertYesNoDialog;
import com.melsazo.app.gb.utility.DateValidater;
import com.melsazo.app.gb.utility.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAppStores extends ListActivity implements View.OnClickListener {

	// Hashmap for ListView
	private ArrayList<HashMap<String, String>> mStoreList;
	/**
	 * Created in onCreate and replaced on each row tap; GetContacts reads whichever instance is
	 * current.
	 */
	private GPSTracker mGps;
	private static final String TAG_NAME = "name";
	/**
	 * Each TAG constant serves at once as a JSON field name, a row-map key and an intent extra
	 * key, so renaming one changes all three uses.
	 */
	private static final String TAG_LOCATION = "LS";
	private static final String TAG_PHONE = "ph";
	private static final String TAG_POINT = "point";
	private static final String TAG_ID = "id";

	private static final String TAG_DISTANCE = "distance";
	private ProgressDialog mProgressDialog;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// finish only schedules the close, so the rest of onCreate still runs.
		if (getIntent().hasExtra("exit")) {
			finish();
		}
		mGps= new GPSTracker(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_reff_first);
		TextView  home=(TextView)findViewById(R.id.header_mascot_logo);
		TextView helperLogo=(TextView)findViewById(R.id.header_help_logo);
		SharedPreferences myPreferences = this.getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);
		String invoiceDatecheck = myPreferences.getString("invoiceDate", null);
		Log.d("date invoice", invoiceDatecheck + "");
		// With no stored invoice date the header keeps its default icon; with a date that
		// checkInvoiceDate rejects, it shows logo_char above the text.
		if (invoiceDatecheck != null) {
			if (!DateValidater.checkInvoiceDate(invoiceDatecheck)) {
				home.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.logo_char, 0, 0);
			}
		}
		ListView lv = getListView();
		
		home.setOnClickListener(this);
		helperLogo.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// On selecting single ListView item
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mGps=new GPSTracker(MyAppStores.this);
				// check if GPS enabled
				if (mGps.canGetLocation())
				{

					double latitude = mGps.getLatitude();
					double longitude = mGps.getLongitude();
					
					// Getting values from selected ListItem
					String name = ((TextView) view.findViewById(R.id.storename))
							.getText().toString();
					String location = ((TextView) view
							.findViewById(R.id.storelocation)).getText()
							.toString();
					String phone = ((TextView) view.findViewById(R.id.storecontact))
							.getText().toString();
					// These values come from the bound row text, so they carry the formatting
					// added in doInBackground: a distance of 2.3 arrives as "Distance:2.3km", and
					// the phone keeps its "Contact:" prefix.
					String distance = ((TextView) view
							.findViewById(R.id.storedist)).getText().toString();
					String point = ((TextView) view
							.findViewById(R.id.longitude_latitude)).getText()
							.toString();

					String storeId = ((TextView) view.findViewById(R.id.id)).getText()
							.toString();

					
					// Starting new intent
					Intent storeIntent = new Intent(
							getApplicationContext(), Store_Locator_two.class);
					storeIntent.putExtra(TAG_NAME, name);
					storeIntent.putExtra(TAG_LOCATION, location);
					storeIntent.putExtra(TAG_PHONE, phone);
					storeIntent.putExtra(TAG_DISTANCE, distance);
					storeIntent.putExtra(TAG_POINT, point);
					storeIntent.putExtra(TAG_ID, storeId);
					
					startActivity(storeIntent);
					
					
				}

				else
				{
					// Without a location the tap only shows the settings prompt and opens nothing.
					mGps.showSettingsAlert();
				}
				
			}
		});
		// Must exist before the task runs, since doInBackground appends to it and onPostExecute
		// binds it.
		mStoreList = new ArrayList<HashMap<String, String>>();
		new GetContacts().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		// The mascot logo closes this screen.
		case R.id.header_mascot_logo:
			finish();
			break;

		case R.id.header_help_logo:
			String HNumber="+910000000000";
			String HTitle=getResources().getString(R.string.help_title);
			String HMessage=getResources().getString(R.string.help_message);
			ShowHelpDialog(this,HTitle,HMessage,HNumber);
			
			break;
		default:
			break;
		}
		
	}
	private void ShowHelpDialog(Context context, String HTitle,
			String HMessage, final String HNumber) {
		MyAlertDialog.getDialogue(this, HTitle, HMessage, "Call", "No", false,
				new AlertYesNoDialog() {

					@Override
					public void PostiveButton(DialogInterface dialogue, int id) {
						// ACTION_DIAL only opens the dialer with the number filled in, so the user
						// still places the call.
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
	 * Async task class to get json by making HTTP call
	 * */
	private class GetContacts extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			mProgressDialog = new ProgressDialog(MyAppStores.this);
			mProgressDialog.setMessage("Please wait...");
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			
			// Coordinates are read once per task run and joined into the query as plain decimal
			// text, alongside distance=5.
			double latitude=mGps.getLatitude();
			double langitude= mGps.getLongitude();
						
			
			// Making a request to url and getting response
			String url = "http://latlong.in/api/stores/36/around_me.json?app_id=YOUR_APP_ID&distance=5&lat="+latitude+"&lng="+langitude+"";
			Log.d("final arround url", "" + url);
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

			// A null response skips parsing; the adapter is still set and shows an empty list.
			if (jsonStr != null)
			{
				Log.d("jsonStr arround ", "" + jsonStr);

				try {
					// Expects a top-level array whose entries each hold all six TAG fields. A
					// missing field throws and ends the loop, and stores added before it stay in
					// the list.
					JSONArray jarray = new JSONArray(jsonStr);

					for (int i = 0; i < jarray.length(); i++) {
						JSONObject c = jarray.getJSONObject(i);

						String phone = c.getString(TAG_PHONE);
						String distance = c.getString(TAG_DISTANCE);
						String name = c.getString(TAG_NAME);
						String location = c.getString(TAG_LOCATION);
						String id = c.getString(TAG_ID);
						String point = c.getString(TAG_POINT);

						// tmp hashmap for single store
						HashMap<String, String> store = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						store.put("id", id);
						store.put(TAG_NAME, name);
						// Display text is built here: a distance of "2.3" becomes
						// "Distance:2.3km".
						store.put(TAG_DISTANCE, "Distance:" + distance + "km");
						store.put(TAG_LOCATION, location);
						store.put(TAG_PHONE, "Contact:" + phone);
						store.put(TAG_POINT, point);
						store.put(TAG_ID, id);

						mStoreList.add(store);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			try {
				// Any exception from dismissing is swallowed, and the field is cleared in every
				// case.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();

				}
			} catch (IllegalArgumentException e) {
			}catch(Exception e){
			
			}finally {
				mProgressDialog = null;
			}
			
			/**
			 * Updating parsed JSON data into ListView
			 * */
			ListAdapter adapter = new SimpleAdapter(MyAppStores.this,
					mStoreList, R.layout.store_address, new String[] {
							TAG_NAME, TAG_LOCATION, TAG_PHONE, TAG_DISTANCE,
							TAG_POINT, TAG_ID }, new int[] {
							R.id.storename, R.id.storelocation, R.id.storecontact,
							R.id.storedist, R.id.longitude_latitude, R.id.id });

			// The key array and the id array pair by position: TAG_NAME fills storename,
			// TAG_LOCATION fills storelocation, and so on through TAG_ID filling id. The row click
			// handler reads those same ids back.
			setListAdapter(adapter);

		}

	}

}
