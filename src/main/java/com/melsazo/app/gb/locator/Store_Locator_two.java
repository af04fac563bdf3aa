/*
 * Shows a route from the device's current position to one store. The store's name, phone, id and
 * coordinates arrive as intent extras, and the current position comes from GPSTracker. A
 * background task fetches turn hints and route points from a directions service and stores them in
 * shared fields. Only when that task finishes does onPostExecute build the map, so the markers,
 * the route and the camera are set in a single pass. Header taps either go back to MyAppStores or
 * open a help dialog that dials a stored number, while the store's phone label places a call
 * directly.
 */
package com.melsazo.app.gb.locator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melsazo.app.gb.R;
import com.melsazo.app.gb.parser.ServiceHandler;
import com.melsazo.app.gb.stores.MyAppStores;
import com.melsazo.app.gb.utility.AlertYesNoDialog;
import com.melsazo.app.gb.utility.DateValidater;
import com.melsazo.app.gb.utility.MyAlertDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store_Locator_two extends Activity implements View.OnClickListener{

	   
	 private GoogleMap mGoogleMap;
	 private ProgressDialog mProgressDialog;
	 /**
	  * These keys name extras in the launching intent (point, name, LS, ph, distance, id);
	  * "points" and "hints" are keys in the directions JSON instead.
	  */
	 private static final String TAG_POINT = "point";
	 private static final String TAG_POINTS = "points";
	 private static final String TAG_HINTS = "hints";
	 private static final String TAG_DISTANCE = "distance";
	 private static final String TAG_NAME = "name";
	 private static final String TAG_LOCATION = "LS";
	 private static final String TAG_PHONE = "ph";
	 private static final String TAG_ID = "id";
	 
	 /**
	  * Store coordinates parsed from the point extra; plat and plng below hold the device position
	  * from GPSTracker.
	  */
	 public Double longitude;
	 public Double latitude;
	 public String direction;
	 public String url;
	 public Double plat;
	 public Double plng;
	 public String id;
	 private Location location;
	 /**
	  * GetContacts fills this on its worker thread, and initilizeMap reads it only after
	  * onPostExecute, so AsyncTask ordering makes the route visible to the map; if the request
	  * fails, an empty polyline is added.
	  */
	 private PolylineOptions mPolyLineOptions = null;
	 private ArrayList<LatLng> mCustPoints = null;
	 

	   
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	 
	    	Intent intent = getIntent();
	        mCustPoints = new ArrayList<LatLng>();
	        
	        mPolyLineOptions = new PolylineOptions();
	        
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.store_reff_two);
		    
		    TextView home    = (TextView) findViewById(R.id.header_mascot_logo);
			TextView helperLogo    = (TextView) findViewById(R.id.header_help_logo);
			
			//click listeners
			home.setOnClickListener(this);
			helperLogo.setOnClickListener(this);
	        
		    GPSTracker gps = new GPSTracker(Store_Locator_two.this); 
		    plat = gps.getLatitude();
	        plng = gps.getLongitude();
		    
		    String name = intent.getStringExtra(TAG_NAME);
		    String loc = intent.getStringExtra(TAG_LOCATION);
		    String phone = intent.getStringExtra(TAG_PHONE);
		    final String distance = intent.getStringExtra(TAG_DISTANCE);
		    id = intent.getStringExtra(TAG_ID);
		    // The point extra is longitude first: "77.59,12.97" gives longitude 77.59 and latitude
		    // 12.97. A value without a comma throws ArrayIndexOutOfBoundsException on point[1].
		    String point[] = intent.getStringExtra(TAG_POINT).split(",");
		    longitude = Double.parseDouble(point[0]);
		    latitude = Double.parseDouble(point[1]);
		    
		    SharedPreferences mMyPreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
			String invoiceDatecheck=mMyPreferences.getString("invoiceDate", "");
			 Log.d("date invoice",""+invoiceDatecheck);
			 // getString with a non-null default does not return null here, so DateValidater
			 // always decides whether the header shows the logo_char drawable.
			 if (invoiceDatecheck!=null) {
			  
			  boolean status=DateValidater.checkInvoiceDate(invoiceDatecheck);
			  if (!status) {
				  
				  home.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.logo_char, 0, 0);
			  }
			 }

		    // Keeps characters 8 through 17, so the phone extra needs at least 18 characters or
		    // substring throws. For a value with an eight-character label before ten digits, only
		    // the digits remain.
		    String call = phone.substring(8,18);
		    final String call1 = call.trim();
			final TextView lblTitle = (TextView) findViewById(R.id.title);
			TextView lblCall = (TextView) findViewById(R.id.call);
			
			TextView lblName = (TextView) findViewById(R.id.storename);
			lblName.setText(name);
			
			lblTitle.setText(name);
			lblCall.setOnClickListener(new View.OnClickListener (){

		    public void onClick(View arg0) {
		    	String uri = "tel:" + call1.trim() ;
			    // ACTION_CALL places the call at once instead of opening the dialer, and it needs
			    // the CALL_PHONE permission.
			    Intent intent = new Intent(Intent.ACTION_CALL);
			    intent.setData(Uri.parse(uri));
			    startActivity(intent);
				}

			});
			
			//Request for the direction
				new GetContacts().execute();     	  
		  }

	    /**
	     * The body runs only while mGoogleMap is null, so only the first call does any work.
	     * getMap can return null, and then a toast is shown and nothing is drawn. This method must
	     * run after GetContacts has filled mPolyLineOptions.
	     */
	    private void initilizeMap() {
	 
	        if (mGoogleMap == null) {
	            mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById(
	                    R.id.mapp)).getMap();
	 
	            // check if map is created successfully or not
	            if (mGoogleMap == null) {
	                Toast.makeText(getApplicationContext(),
	                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
	                        .show();
	                return;
	            }
	            
	    		CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
	    		 
	    		MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude))
	    		.title("Retail Store").icon(BitmapDescriptorFactory.fromResource(R.drawable.gb_pointer));
	    		
	    		MarkerOptions marker2 = new MarkerOptions().position(new LatLng(plat, plng))
	    		        .title("You are here");
	    		
	    		LatLngBounds.Builder builder = new LatLngBounds.Builder();
	    		builder.include(new LatLng(latitude, longitude));
	    		builder.include(new LatLng(plat, plng));
	    		LatLngBounds bounds = builder.build();
	    		
	    		mGoogleMap.addMarker(marker).showInfoWindow();
	    		mGoogleMap.addMarker(marker2).showInfoWindow();
	    		mGoogleMap.addPolyline(mPolyLineOptions);
	    		 CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
	    		 // The bounds move fits store and device into a 250 by 250 pixel area with 20
	    		 // pixels of padding. The animation that follows ends centred on the store at zoom
	    		 // 15, so the final view shows the store.
	    		 mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 250, 250, 20));
	    		 mGoogleMap.animateCamera(zoom);
	        }
	    }
	 
	    /**
	     * Runs once from onCreate, and its results reach the screen only through the activity
	     * fields direction and mPolyLineOptions.
	     */
	    private class GetContacts extends AsyncTask<Void, Void, Void> {
	    	
	    	String jsonStr;
	    	String mypoint;

	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            // Showing progress dialog
	            mProgressDialog = new ProgressDialog(Store_Locator_two.this);
	            mProgressDialog.setMessage("Please wait...");
	            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
	            // dismisses it, whether or not the request succeeded.
	            mProgressDialog.setCancelable(false);
	            mProgressDialog.show();
	        }
	        
	    @Override
	    protected Void doInBackground(Void... arg0) {
	    ServiceHandler sh = new ServiceHandler();
	     try {
	         url =   "http://latlong.in/api/stores/36/directions.json?app_id=YOUR_APP_ID&lat="+plat+"&lng="+plng+"&dest_id="+id;
	    	 Log.d("direction response",""+url);
	 		} catch (Exception e) {
			e.printStackTrace();
	 		}
	     // Making a request to url and getting response
	     jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

	     Log.d("direction response",""+jsonStr);
	        // A null response skips parsing, which leaves direction null and the polyline empty;
	        // the map still shows the two markers.
	        if (jsonStr != null) {
	        	try {
	        		JSONObject jobj = new JSONObject(jsonStr);	
	        	        
	        	         JSONArray jarray = jobj.getJSONArray(TAG_HINTS);
	        	         JSONArray jparray = jobj.getJSONArray(TAG_POINTS);
	        	         
	        	         direction = "";
	        	         
	        	         // Hints are joined with no separator, so ["Turn left", "Go 2 km"] becomes
	        	         // "Turn leftGo 2 km".
	        	         for (int i = 0; i < jarray.length(); i++) {
	        	        	 
	        	        	 direction += jarray.getString(i);
	        	        	 
	        	         }
	        	         
	        	         //Retrieving the coordinates
	        	         
	        	         mPolyLineOptions.color(Color.BLUE);
		        	     mPolyLineOptions.width(4);
	        	         
	        	         for (int i = 0; i < jparray.length(); i++) {
	        	        	 
	        	        	
	        	        	// Each point arrives as text such as "[77.5946, 12.9716]". The
	        	        	// brackets are stripped and the first number is taken as longitude,
	        	        	// giving LatLng(12.9716, 77.5946). Parsing through Float keeps only
	        	        	// about seven significant digits.
	        	        	mypoint = jparray.getString(i);
	        	        	mypoint = mypoint.replace("[", "").replace("]", "").trim();
	        	        	String spoints[]= mypoint.split(",");
	        	        	 LatLng mlatLng = new LatLng(Float.parseFloat(spoints[1]),
										Float.parseFloat(spoints[0]));
										mCustPoints.add(mlatLng);
						}
	        	         
	        	         // Points reach the polyline only after the whole array has parsed, so a
	        	         // JSONException midway leaves the route empty even though direction is
	        	         // already set.
	        	         mPolyLineOptions.addAll(mCustPoints);

	        	    } catch (JSONException e) {
	        	         e.printStackTrace();
	        	    }
	 
	        }
	 
	        return null;
	        
	       }
	     

	        @Override
	        protected void onPostExecute(Void result) {
	            super.onPostExecute(result);
	            // Dismiss the progress dialog
	            if (mProgressDialog.isShowing())
	                mProgressDialog.dismiss();
	            	try {
	    	            // Building the map here, after the request, is what lets the polyline
	    	            // include the route; exceptions from map setup are only printed.
	    	            initilizeMap();
	    				
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
	            	TextView lblDirection = (TextView) findViewById(R.id.id1);
	            	// direction stays null when the request failed, so the label keeps its layout
	            	// text.
	            	if(direction!=null){
	            		lblDirection.setText(direction);
	            	}
	           
	        }
}
	    

	    @Override
    	public void onClick(View v) {
            int mScreenId = v.getId();
    		switch (mScreenId) {
    		// CLEAR_TOP drops the activities above an existing MyAppStores from the back stack,
    		// and the exit extra is passed along to it.
    		case R.id.header_mascot_logo:
                Intent nextScreen = new Intent(Store_Locator_two.this, MyAppStores.class);
                nextScreen.putExtra("exit","true");
                nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nextScreen);
    			break;
    		case R.id.header_help_logo:

    			String	mHTitle=getResources().getString(R.string.help_title);
    			String	mHMessage=getResources().getString(R.string.help_message);
    			// The help number comes from the MyGBPref file, not from the myPrefs file used in
    			// onCreate; if CCNumber was never stored, it is empty.
    			SharedPreferences myGBPreference = getSharedPreferences("MyGBPref", Context.MODE_PRIVATE);
    			String  HNumber		= myGBPreference.getString("CCNumber", "");
    			ShowHelpDialog(this, mHTitle, mHMessage, HNumber);

    			break;

    		default:
    			break;
    		}

    	}

    	/**
    	 *  To display help dialog
    	 *
    	 */
    	@SuppressWarnings("unused")
		private void ShowHelpDialog(Context context,String HTitle, String HMessage, final String HNumber) {

    		 // Call opens the dialer with HNumber filled in (ACTION_DIAL, no permission needed),
    		 // and No only cancels. The dialog is built on this activity rather than on the
    		 // context argument.
    		 MyAlertDialog.getDialogue(this, HTitle, HMessage,"Call", "No",false, new AlertYesNoDialog() {

    		 @Override
    		 public void PostiveButton(DialogInterface dialogue, int id) {
    		 Intent dialIntent = new Intent(Intent.ACTION_DIAL);
    		 dialIntent.setData(Uri.parse("tel:"+HNumber));
    		 startActivity(dialIntent);

    		 }

    		 @Override
    		 public void NegativeButton(DialogInterface dialog, int id) {
    		 dialog.cancel();
    		 
    		 }
    		 });

    		 }
	 

}
