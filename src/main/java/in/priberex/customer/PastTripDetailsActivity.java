/*
 * Shows the details of one trip: it reads the trip id that the list screen put under TRIP_ID,
 * posts a TRIP_DETAILS request, and its listener hands the DATA object to bindValues. bindValues
 * fills the text views and, when a map was obtained, adds start and end markers, draws the route
 * and fits the camera to both markers. The views, mymap and the two markers are shared fields, so
 * init and setMap must have run before the response is bound. The layout and action bar colour
 * depend on the stored passenger's gender.
 */
package in.priberex.customer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import in.priberex.customer.api.APICallTaskForPost;
import in.priberex.customer.api.APIResponseListener;
import in.priberex.customer.pojo.Passenger;
import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.FireToast;
import in.priberex.customer.utils.FontUtils;
import in.priberex.customer.utils.RouteJSONParser;
import in.priberex.customer.utils.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PastTripDetailsActivity extends Activity {

	private Context mContext;
	
	/**
	 * Read from shared preferences in onCreate; here only its gender is used, to pick the layout.
	 */
	private Passenger mPassenger;
	/**
	 * Taken from the intent extras and sent as the trip_id request parameter.
	 */
	private String trip_id;
	
	private TextView mtxtStartAddress;
	private TextView mTxtEndAddress,mTxtCabPlate;
	private TextView mTxtTripDate;
	private TextView mTxtTripFare;
	private TextView mTxtTripMilage;
	private TextView tvTripDuration;
	private TextView tvRatingByClient;
	
	/**
	 * Stays null until setMap finds the map fragment's map; bindValues checks it before any marker
	 * or route work.
	 */
	private GoogleMap mymap;
	
	/**
	 * Kept as fields so zoomMap can fit the camera around both of them after the route is drawn.
	 */
	private Marker startMarker;
	private Marker endMarker;
	
	public static final String TAG="PastTripDetailsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		
		mPassenger=SharedPrefUtil.getPassenger(mContext);
		// A null gender falls through to the default layout; only "female", in any letter case,
		// gets the pink variant.
		if(mPassenger.getGender()!=null && mPassenger.getGender().equalsIgnoreCase("female")){
			setContentView(R.layout.activity_past_trip_details_didi);
			ActionBar bar=getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink_light)));
		}else{	
			setContentView(R.layout.activity_past_trip_details);
		}
		
		// init must run before any response is bound, since bindValues writes to these views.
		// bindValues also adds markers to mymap when setMap has obtained the map by the time the
		// trip response is handled.
		init();
		loadTripDetails();
		setMap();
		setFont();
	}

	private void setFont() {
		FontUtils.setTextViewFont(mContext, FontUtils.FONT_LIGHT, mtxtStartAddress,mTxtEndAddress,mTxtTripDate,mTxtTripFare,mTxtTripMilage,tvTripDuration,tvRatingByClient,mTxtCabPlate);
	}

	private void init() {
		mtxtStartAddress=(TextView) findViewById(R.id.tvStartAdd);
		mTxtEndAddress=(TextView) findViewById(R.id.tvEndAdd);	
		mTxtTripDate=(TextView) findViewById(R.id.tvTripDate);	
		mTxtTripFare=(TextView) findViewById(R.id.tvTripFare);	
		mTxtTripMilage=(TextView) findViewById(R.id.tvTripMileage);	
		tvTripDuration=(TextView)findViewById(R.id.tvTripDuration);
		tvRatingByClient=(TextView)findViewById(R.id.tvRatingByClient);	
		mTxtCabPlate=(TextView)findViewById(R.id.txtCabPlateNumber);
	}
	
	private void loadTripDetails() {
		
		// PastTripsActivity puts this extra under the same TRIP_ID key when a past trip is tapped.
		trip_id=getIntent().getExtras().getString("TRIP_ID");
		try {
			ArrayList<NameValuePair> data=new ArrayList<NameValuePair>();
			// The server picks its operation from "method"; this request carries only that and the
			// trip id.
			data.add(new BasicNameValuePair("method", "TRIP_DETAILS"));
			data.add(new BasicNameValuePair("trip_id",trip_id));
			
			APICallTaskForPost tripDetailsTask=new APICallTaskForPost(this, tripDetailsTaskListener, data, true);
			Log.i(TAG, "Sending Data : "+data);
			tripDetailsTask.execute(Constants.URL);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	APIResponseListener tripDetailsTaskListener=new APIResponseListener() {
		
		@Override
		public void onSuccess(Object profile) {
			// Any missing key throws JSONException inside bindValues, which is toasted and logged
			// here. Views set before the failing key keep their new text, so a response without
			// TRIP_DURATION still shows the addresses, date, fare and mileage.
			JSONObject jsonObject=(JSONObject) profile;
			try {
				Log.i(TAG, jsonObject.getString("MSG"));
				JSONObject dataObject=jsonObject.getJSONObject("DATA");
				bindValues(dataObject);
			} catch (JSONException e) {
				e.printStackTrace();
				FireToast.makeToast(getApplicationContext(), "JSON Exception : "+ e.toString());
				Log.i(TAG, "JSON Exception : "+ e.toString());
			}
		}
		
		@Override
		public void onError(String message) {
			// A failed request is only reported; the screen keeps its empty views and nothing is
			// retried.
			FireToast.makeToast(PastTripDetailsActivity.this, "On error : "+ message);
			Log.i(TAG, "On Error : "+ message);
		}
	};

	private void bindValues(JSONObject dataObject) throws JSONException {
		setTitle("Trip Details for Trip ID : "+dataObject.getString("TRIP_REF_ID"));
		
		mtxtStartAddress.setText(dataObject.getString("START_ADD"));
		mTxtEndAddress.setText(dataObject.getString("END_ADD"));
		mTxtTripDate.setText(dataObject.getString("TRIP_DATE"));
		// The fare string is wrapped as shown, e.g. TRIP_FARE "250" is displayed as "Rs.250 /-".
		mTxtTripFare.setText("Rs."+dataObject.getString("TRIP_FARE")+" /-");
		mTxtTripMilage.setText(dataObject.getString("TRIP_MILEAGE"));
		tvTripDuration.setText(dataObject.getString("TRIP_DURATION"));
		tvRatingByClient.setText(dataObject.getString("RATING_BYCLIENT"));
		mTxtCabPlate.setText(dataObject.getString("CAB_NUM"));
		// Without a map (setMap showed "Map not Detected") only the texts are shown.
		if (mymap == null) return;
		
		// START_GEO is expected as "latitude,longitude", e.g. "12.97,77.59" gives LatLng(12.97,
		// 77.59); END_GEO uses the same format.
		String[] tokens=dataObject.getString("START_GEO").split(",");
		LatLng startLoc=new LatLng(Double.parseDouble(tokens[0]), Double.parseDouble(tokens[1]));
		// The third argument is a marker hue: green for the start and red for the end.
		startMarker=addMarkerAt(startLoc, "Trip Start", BitmapDescriptorFactory.HUE_GREEN);
		
		tokens=dataObject.getString("END_GEO").split(",");
		LatLng endLoc=new LatLng(Double.parseDouble(tokens[0]), Double.parseDouble(tokens[1]));
		endMarker=addMarkerAt(endLoc, "Trip End", BitmapDescriptorFactory.HUE_RED);
		
		// Example: a start at (12.0, 77.0) and an end at (13.0, 78.0) centre the camera on (12.5,
		// 77.5) at zoom 12. The zoomMap call at the end then animates again to fit both markers.
		LatLng centerLoc=getCenter(startLoc, endLoc);
		setFocusAt(centerLoc, 12);
		
		// PATH is the raw route string; RouteJSONParser turns it into the points that drawPath
		// joins.
		drawPath(dataObject.getString("PATH"));
		zoomMap(startMarker,endMarker);
	}

	
		@SuppressLint("NewApi")
		private void setMap() {
			try {
	            	// Loading map
	            	if (mymap == null) {
	            		// When the fragment gives no map, mymap stays null, the toast is shown,
	            		// and bindValues later shows only the texts.
	            		mymap = ((MapFragment) getFragmentManager()
	            				.findFragmentById(R.id.map)).getMap();
	            		// Changing map type
	            		if (mymap != null) {
	            			mymap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	            			// The my-location layer and indoor maps are turned off, so only the
	            			// trip's markers and route are shown on the plain map.
	            			mymap.setMyLocationEnabled(false);
	            			mymap.setIndoorEnabled(false);
	            		} else {
	            			Toast.makeText(getApplicationContext(),
	            					"Map not Detected", Toast.LENGTH_LONG).show();
	            		}
	            	}
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }

		}
		/**
		 * Requires mymap to be non-null; the hue is one of BitmapDescriptorFactory's hue
		 * constants, passed to defaultMarker.
		 */
		private Marker addMarkerAt(LatLng latLng , String msg,float marker_color){
			return mymap.addMarker(new MarkerOptions()
						.position(latLng)
						.title(msg)
						.icon(BitmapDescriptorFactory.defaultMarker(marker_color))
					);
		}
		
		/**
		 * Plain average of the two coordinates, not a great-circle midpoint.
		 */
		private LatLng getCenter(LatLng start,LatLng end){
			return new LatLng((start.latitude+end.latitude)/2.0,(start.longitude+end.longitude)/2.0);
		}
		
		public void setFocusAt(LatLng latLng,int zoom) {
			mymap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
		}
		
		/**
		 * Each consecutive pair of points becomes its own blue, 5-pixel geodesic polyline, so n
		 * points give n-1 segments. A list of 0 or 1 points makes the loop bound 0 or -1 and draws
		 * nothing. Parse or drawing errors are logged and toasted, while markers already added
		 * stay on the map.
		 */
		public void drawPath(String routePoints)
	    {
			Log.i(TAG, "Route Path Drawing ");
			FireToast.makeToast(getApplicationContext(), "Route Path Drawing ");
	    	try{
	    		List<LatLng> list=RouteJSONParser.parse(routePoints);
	    	
		        for(int z = 0; z<list.size()-1;z++){
		             LatLng src= list.get(z);
		             LatLng dest= list.get(z+1);
		             mymap.addPolyline(new PolylineOptions()
		                     .add(new LatLng(src.latitude, src.longitude), new LatLng(dest.latitude,   dest.longitude))
		                     .width(5)
		                     .color(Color.BLUE).geodesic(true));
		         }
		         
	        }catch (Exception e) {
	        	Log.i(TAG, "DrawPath Exception : "+e.toString());
	        	FireToast.makeToast(getApplicationContext(), "DrawPath Exception : "+e.toString());
			}
	  }
		/**
		 * Builds the smallest bounds holding every given marker's position. Both callers' markers
		 * are always set by this point, so the builder never builds from zero points.
		 */
		private void zoomMap(Marker... markers) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Marker marker : markers) {
			    builder.include(marker.getPosition());
			}
			LatLngBounds bounds = builder.build();
			int padding = 90; // offset from edges of the map in pixels
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
			mymap.animateCamera(cu);
		}

}
