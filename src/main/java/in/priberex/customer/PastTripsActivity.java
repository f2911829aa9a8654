/*
 * Lists the stored passenger's trips under two tabs, past and current, fetched from the server ten
 * at a time. loadPastTripsList posts TRIP_LIST with the shared trips_offset. Its listener sorts
 * every returned trip into the current list (WAITING, ACTIVE or PENDING status) or the past list,
 * advances the offset, and rebinds the list view to whichever list isPastTrip selects. onClick
 * switches tabs, which restarts paging, or loads the next page until the offset reaches the
 * server's total. Tapping a row opens the details screen for a past trip or the live trip view for
 * a current one.
 */
package in.priberex.customer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.priberex.customer.adapter.PastTripsAdapter;
import in.priberex.customer.api.APICallTaskForPost;
import in.priberex.customer.api.APIResponseListener;
import in.priberex.customer.pojo.Passenger;
import in.priberex.customer.pojo.Trip;
import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.FireToast;
import in.priberex.customer.utils.FontUtils;
import in.priberex.customer.utils.SharedPrefUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PastTripsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context mContext;

	private ListView mListViewPastTrip;
	private Button mBtnPastTrip;
	private Button mBtnCurrentTrip;
	/**
	 * Both lists are filled from the same responses; the adapter only ever shows the one matching
	 * isPastTrip.
	 */
	private ArrayList<Trip> mListPastTrip;
	private ArrayList<Trip> mListCurrentTrip;

	private Passenger mPassenger;
	private PastTripsAdapter mAdapter;
	/**
	 * True at start, so the first page is shown in the past-trips tab.
	 */
	private boolean isPastTrip = true;

	/**
	 * The server's TOTAL count; Load More compares trips_offset against it to decide whether to
	 * request another page.
	 */
	private int total_trips;
	/**
	 * Offset sent with the next request; 0 means the first page and makes loadPastTripsList clear
	 * both lists.
	 */
	private int trips_offset;

	public static final String TAG = "PastTripsActivity";
	private Button btnLoadMore;
	private LinearLayout lyFooter;
	private TextView mTxtTotal;

	/**
	 * Set by setBackgroundColor during init, which runs before updateTripType reads it, so the tab
	 * colours follow the gender.
	 */
	private boolean isFemale;
	
	private RelativeLayout relMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_past_trips);
		mContext = this;
		init();
		updateTripType();
		loadPastTripsList();
		setFont();
	}

	private void init() {
		trips_offset = 0;

		mPassenger = SharedPrefUtil.getPassenger(mContext);
		mListPastTrip = new ArrayList<Trip>();
		mListCurrentTrip = new ArrayList<Trip>();

		relMain = (RelativeLayout) findViewById(R.id.relMain);
		mListViewPastTrip = (ListView) findViewById(R.id.lstTrips);
		mAdapter = new PastTripsAdapter(mContext, R.layout.item_trip,
				mListPastTrip);
		mListViewPastTrip.setAdapter(mAdapter);
		mListViewPastTrip.setOnItemClickListener(this);

		mBtnPastTrip = (Button) findViewById(R.id.btnPastTrip);
		mBtnCurrentTrip = (Button) findViewById(R.id.btnCurrentTrip);
		btnLoadMore = (Button) findViewById(R.id.btnLoadMore);
		lyFooter = (LinearLayout) findViewById(R.id.lyFooter);

		mTxtTotal = (TextView) findViewById(R.id.txtTotal);
		
		// Runs after the views above are found, because it recolours them for a female passenger.
		setBackgroundColor();
	}

	private void setBackgroundColor() {
		if (mPassenger.getGender() != null
				&& mPassenger.getGender().equalsIgnoreCase("female")) {
			isFemale = true;
			ActionBar bar = getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
					R.color.pink_light)));
			relMain.setBackgroundColor(getResources().getColor(R.color.pink));
			mBtnPastTrip.setBackgroundColor(getResources().getColor(
					R.color.pink_light));
			mBtnCurrentTrip.setBackgroundColor(getResources().getColor(
					R.color.pink));

			btnLoadMore.setBackgroundColor(getResources().getColor(
					R.color.pink));
			lyFooter.setBackgroundColor(getResources().getColor(
					R.color.pink_light));
		}
	}

	private void setFont() {
		FontUtils.setTextViewFont(mContext, FontUtils.FONT_LIGHT, mTxtTotal);
		FontUtils.setButtonFont(mContext, FontUtils.FONT_LIGHT, mBtnCurrentTrip,
				mBtnPastTrip);
	}

	/**
	 * The selected tab gets blue text on the light background and the other gets white text on the
	 * darker one. The pink pair replaces the blue pair when isFemale is set.
	 */
	private void updateTripType() {

		if (isPastTrip) {
			// Update Past Trip btn
			mBtnPastTrip.setTextColor(Color.BLUE);
			if (isFemale)
				mBtnPastTrip.setBackgroundColor(getResources().getColor(
						R.color.pink_light));
			else
				mBtnPastTrip.setBackgroundColor(getResources().getColor(
						R.color.blue_light));

			// Update Current Trip btn
			mBtnCurrentTrip.setTextColor(Color.WHITE);
			if (isFemale)
				mBtnCurrentTrip.setBackgroundColor(getResources().getColor(
						R.color.pink));
			else
				mBtnCurrentTrip.setBackgroundColor(getResources().getColor(
						R.color.blue));

		} else {
			// Update Past Trip btn
			mBtnPastTrip.setTextColor(Color.WHITE);
			if (isFemale)
				mBtnPastTrip.setBackgroundColor(getResources().getColor(
						R.color.pink));
			else
				mBtnPastTrip.setBackgroundColor(getResources().getColor(
						R.color.blue));

			// Update Current Trip btn
			mBtnCurrentTrip.setTextColor(Color.BLUE);
			if (isFemale)
				mBtnCurrentTrip.setBackgroundColor(getResources().getColor(
						R.color.pink_light));
			else
				mBtnCurrentTrip.setBackgroundColor(getResources().getColor(
						R.color.blue_light));
		}

	}

	private void loadPastTripsList() {

		try {
			// Both lists are emptied when paging starts again from the first page; Load More
			// appends the next page to them.
			if (trips_offset == 0) {
				mListCurrentTrip.clear();
				mListPastTrip.clear();
			}

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("method", "TRIP_LIST"));
			data.add(new BasicNameValuePair("passenger_id", mPassenger.getID()));
			// The offset is sent as text, and the limit of 10 matches the step added to
			// trips_offset after each response.
			data.add(new BasicNameValuePair("offset", trips_offset + ""));
			data.add(new BasicNameValuePair("limit", "10"));

			APICallTaskForPost tripListTask = new APICallTaskForPost(this,
					tripListTaskListener, data, true);
			Log.i(TAG, "Sending Data : " + data);
			tripListTask.execute(Constants.URL);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	APIResponseListener tripListTaskListener = new APIResponseListener() {

		@Override
		public void onSuccess(Object profile) {
			JSONObject jsonObject = (JSONObject) profile;

			try {
				Log.e(TAG, "test trip list On success : " + jsonObject.toString());

				// TOTAL arrives as a string and is parsed to an int for the Load More check.
				total_trips = Integer.parseInt(jsonObject.getString("TOTAL"));
				// The offset grows by 10 per response whatever the page size. Example: with TOTAL
				// 23, pages load at offsets 0, 10 and 20, the offset becomes 30, and Load More
				// then only shows "No more data to load....".
				trips_offset += 10;
				mTxtTotal.setText("Total: " + total_trips);
				// DATA is read as a string and parsed again as a JSON array of trip objects.
				JSONArray array = new JSONArray(jsonObject.getString("DATA"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject curObject = array.getJSONObject(i);
					Trip trip = new Trip();
					trip.setTrip_id(curObject.getString("trip_id"));
					trip.setTrip_date(curObject.getString("trip_date"));
					trip.setTrip_fare(curObject.getString("trip_fare"));
					trip.setCab_num(curObject.getString("cab_num"));
					String status = curObject.getString("trip_status");
					trip.setTrip_status(status);
					// Status names come from Constants.TRIP_STATUS and are matched ignoring case;
					// every other status, including unknown ones, goes to the past list.
					if ( status.equalsIgnoreCase(Constants.TRIP_STATUS.WAITING
							.toString())
							|| status.equalsIgnoreCase(Constants.TRIP_STATUS.ACTIVE
									.toString())
							|| status.equalsIgnoreCase(Constants.TRIP_STATUS.PENDING
									.toString())) {
						Log.e("test", "current" + status);
						mListCurrentTrip.add(trip);					}

					else {
						Log.e("test", "past" + status);
						mListPastTrip.add(trip);
					}

				}

				// A fresh adapter is built over the selected list each time, so rows from later
				// pages appear after the earlier ones kept in that list.
				if (isPastTrip)
					mAdapter = new PastTripsAdapter(mContext,
							R.layout.item_trip, mListPastTrip);
				else
					mAdapter = new PastTripsAdapter(mContext,
							R.layout.item_trip, mListCurrentTrip);
				mListViewPastTrip.setAdapter(mAdapter);
				mAdapter.notifyDataSetInvalidated();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(String message) {
			FireToast.makeToast(PastTripsActivity.this, "On error : " + message);
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btnPastTrip:
			isPastTrip = true;
			// Resetting the offset makes loadPastTripsList clear both lists and fetch page one
			// again for the new tab.
			trips_offset = 0;
			updateTripType();
			loadPastTripsList();
			break;

		case R.id.btnCurrentTrip:
			isPastTrip = false;
			trips_offset = 0;
			updateTripType();
			loadPastTripsList();
			break;

		case R.id.btnLoadMore:

			if (trips_offset >= total_trips) {
				FireToast.makeToast(getApplicationContext(),
						"No more data to load....");
			} else {
				loadPastTripsList();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the list the adapter was built from, which is the one chosen by the
		// same isPastTrip flag.
		if (isPastTrip) {
			Trip trip = mListPastTrip.get(position);
			String trip_id = trip.getTrip_id();
			Log.i(TAG, "Item Selected :" + trip);
			Intent intent = new Intent(this, PastTripDetailsActivity.class);
			intent.putExtra("TRIP_ID", trip_id);
			startActivity(intent);

		} else {
			Trip trip = mListCurrentTrip.get(position);
			String trip_id = trip.getTrip_id();
			Log.i(TAG, "Item Selected :" + trip);
			Intent intent = new Intent(this, TripViewActivity.class);
			intent.putExtra("TRIP_ID", trip_id);
			// Current trips also pass the cab plate, which the live trip view receives as
			// CAB_PLATE.
			intent.putExtra("CAB_PLATE",trip.getCab_num());
			startActivity(intent);

		}

	}

}
