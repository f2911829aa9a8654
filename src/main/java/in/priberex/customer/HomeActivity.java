/*
 * Lets a passenger choose a destination and a cab type, then book a ride or go on to parcel
 * details. onCreate reads the stored passenger and mode, centres the map, starts
 * LocationServiceNew and asks the server for cab types. showCabTypes fills the radio group and
 * keeps the chosen index in SharedPrefTripData, which selectedCab reads later. The pickup is
 * always the last stored fix, reread when Book is pressed, while the destination comes only from a
 * map tap. A ride is posted with BOOK_CAB, and its trip id goes into the static mTripId.
 */
package in.priberex.customer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import in.intellifox.gps.LocationServiceNew;
import in.priberex.customer.api.APICallTaskForPost;
import in.priberex.customer.api.APIResponseListener;
import in.priberex.customer.pojo.Cab;
import in.priberex.customer.pojo.Passenger;
import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.FireToast;
import in.priberex.customer.utils.GeoCoderUtils;
import in.priberex.customer.utils.SharedPrefTripData;
import in.priberex.customer.utils.SharedPrefUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map centred on the stored location; a tap sets the destination. Ride mode books the cab here,
 * parcel mode (extra "parcel" = "YES") goes on to ParcelDetailsActivity.
 */
public class HomeActivity extends Activity implements View.OnClickListener {

    /** The trip last booked, from this screen or ParcelDetailsActivity. */
    public static String mTripId;

    private Context mContext;
    private GoogleMap mMap;
    /**
     * At most one destination marker exists: each tap removes the previous one before adding its
     * own.
     */
    private Marker mDestMarker;
    /**
     * The destination stays null until the first map tap, and onClick refuses to book while it is
     * null.
     */
    private LatLng mLatLongCurrent, mLatLongDestination;
    private RadioGroup mRdgCabType;
    private CheckBox mChkPickLater;
    private Button mBtnBook;
    /**
     * Holds the cab types in the same order as the radio buttons, so a child index of the group is
     * also an index into this list.
     */
    private ArrayList<Cab> mCabs = new ArrayList<Cab>();
    private boolean isParcel;
    /**
     * True only when the stored gender equals "female", ignoring case; it switches on the pink
     * theme and the other pin icon.
     */
    private boolean isFemale;
    private Passenger mPassenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mContext = this;
        mPassenger = SharedPrefUtil.getPassenger(mContext);
        isFemale = mPassenger.getGender() != null && mPassenger.getGender().equalsIgnoreCase("female");
        // A missing extra means ride mode.
        isParcel = "YES".equalsIgnoreCase(getIntent().getStringExtra("parcel"));
        mRdgCabType = (RadioGroup) findViewById(R.id.rdgCabType);
        mChkPickLater = (CheckBox) findViewById(R.id.chkPickLater);
        mBtnBook = (Button) findViewById(R.id.btnBook);
        // Rides are booked for now; only a parcel can be picked later.
        mChkPickLater.setVisibility(isParcel ? View.VISIBLE : View.GONE);
        mBtnBook.setText(isParcel ? R.string.next : R.string.book);
        // Must run after mBtnBook is found, since it recolours that button.
        setBackgroundColor();
        // initMap reads whatever fix is already stored; later fixes from the service reach this
        // screen only when Book rereads the location.
        initMap();
        startService(new Intent(mContext, LocationServiceNew.class));
        // Asynchronous: mCabs stays empty until the reply arrives, and until then Book only shows
        // a toast.
        loadCabTypes();
    }

    private void setBackgroundColor() {
        if (isFemale) {
            // The pink theme recolours the action bar, the bottom layout and the book button
            // together.
            ActionBar bar = getActionBar();
            bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink_light)));
            bar.setIcon(R.drawable.ic_pin_didi);
            bar.setTitle(Html.fromHtml("<font color=\"#D51A83\">" + getTitle() + "</font>"));
            findViewById(R.id.lyBottom).setBackgroundColor(getResources().getColor(R.color.pink));
            mBtnBook.setBackgroundColor(getResources().getColor(R.color.pink_light));
            mBtnBook.setTextColor(getResources().getColor(R.color.pink));
        }
    }

    private void initMap() {
        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        mLatLongCurrent = storedLocation();
        // Zoom level 15 is centred on the pickup; this marker stays where it is even as new fixes
        // arrive.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLongCurrent, 15));
        mMap.addMarker(new MarkerOptions().position(mLatLongCurrent).title("Pickup")
                .icon(BitmapDescriptorFactory.fromResource(isFemale ? R.drawable.ic_pin_didi : R.drawable.ic_pin)));
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Storing the tapped point is what lets onClick book.
                mLatLongDestination = point;
                if (mDestMarker != null)
                    mDestMarker.remove();
                mDestMarker = mMap.addMarker(new MarkerOptions().position(point).title("Destination"));
            }
        });
    }

    /** The latest fix that LocationServiceNew has stored. */
    private LatLng storedLocation() {
        Location location = SharedPrefUtil.getLocation(mContext);
        // Turns the stored Location into the LatLng that the map and the booking request use.
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    private void loadCabTypes() {
        ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        // CAB_TYPE takes no other parameters; the last argument, true, shows a non-cancelable
        // progress dialog until the reply arrives.
        data.add(new BasicNameValuePair("method", "CAB_TYPE"));
        APICallTaskForPost cabTypesTask = new APICallTaskForPost(this, new APIResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // Reached only for a reply whose STATUS is SUCCESS, because APICallTaskForPost
                    // sends every other outcome to onError.
                    showCabTypes((JSONObject) obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                FireToast.makeToast(mContext, "Cab Types error : " + message);
            }
        }, data, true);
        // From Honeycomb on, the thread pool lets this request run alongside other tasks instead
        // of queueing behind them on the serial default executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            cabTypesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.URL);
        } else {
            cabTypesTask.execute(Constants.URL);
        }
    }

    /** One radio button per cab type; the stored index (or the first) is checked. */
    private void showCabTypes(JSONObject result) throws JSONException {
        // DATA is parsed before anything is cleared, so if it is missing or not an array, the
        // exception leaves the old buttons and mCabs untouched.
        JSONArray array = new JSONArray(result.getString("DATA"));
        Gson gson = new Gson();
        mCabs.clear();
        // Detached before the rebuild so that check() below does not fire the old listener while
        // the index is being set.
        mRdgCabType.setOnCheckedChangeListener(null);
        mRdgCabType.removeAllViews();
        for (int i = 0; i < array.length(); i++) {
            Cab cab = gson.fromJson(array.getJSONObject(i).toString(), Cab.class);
            mCabs.add(cab);
            RadioButton button = new RadioButton(mContext);
            // Each button gets a fresh id so check() and findViewById can find it.
            button.setId(View.generateViewId());
            button.setText(cab.getType_name());
            button.setTextColor(getResources().getColor(android.R.color.white));
            mRdgCabType.addView(button);
        }
        // With no cab types, the group stays empty and no index is stored; onClick then refuses to
        // book.
        if (mCabs.isEmpty())
            return;
        int index = SharedPrefTripData.getkey_sel_cab_index(mContext);
        // A stored index outside the new list falls back to 0, for example 3 when only two types
        // came back.
        if (index < 0 || index >= mCabs.size())
            index = 0;
        mRdgCabType.check(mRdgCabType.getChildAt(index).getId());
        // Written back so selectedCab reads a valid index even if the user never touches the
        // group.
        SharedPrefTripData.setkey_sel_cab_index(mContext, index);
        // Attached only after the initial check, so from here it records only the user's choices.
        mRdgCabType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the child's position, which matches the cab's position in mCabs.
                SharedPrefTripData.setkey_sel_cab_index(mContext, group.indexOfChild(group.findViewById(checkedId)));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBook:
                // Reread when Book is pressed so the pickup is the latest fix the service stored,
                // not the one the map opened on.
                mLatLongCurrent = storedLocation();
                if (mLatLongDestination == null) {
                    FireToast.makeToast(mContext, getString(R.string.tap_destination));
                } else if (mCabs.isEmpty()) {
                    FireToast.makeToast(mContext, "Cab types not loaded");
                } else if (isParcel) {
                    // Parcel mode books nothing here: ParcelDetailsActivity receives both points,
                    // the chosen cab and the pick-later choice.
                    Intent intent = new Intent(mContext, ParcelDetailsActivity.class);
                    intent.putExtra("SRC_LATLONG", mLatLongCurrent);
                    intent.putExtra("DEST_LATLONG", mLatLongDestination);
                    intent.putExtra("SELECTED_CAB", selectedCab());
                    // Sent as the string "yes" or "no", not as a boolean.
                    intent.putExtra("is_scheduled", mChkPickLater.isChecked() ? "yes" : "no");
                    startActivity(intent);
                } else {
                    bookRide();
                }
                break;
        }
    }

    private Cab selectedCab() {
        // Relies on the index stored by showCabTypes or the radio listener; onClick calls this
        // only after mCabs is non-empty.
        return mCabs.get(SharedPrefTripData.getkey_sel_cab_index(mContext));
    }

    private void bookRide() {
        // The cab and both points are captured as finals, so the reply stores exactly what was
        // sent even if the user taps the map again while waiting.
        final Cab cab = selectedCab();
        final LatLng src = mLatLongCurrent, dest = mLatLongDestination;
        ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("method", "BOOK_CAB"));
        data.add(new BasicNameValuePair("passenger_id", mPassenger.getID()));
        data.add(new BasicNameValuePair("lat", "" + src.latitude));
        data.add(new BasicNameValuePair("lng", "" + src.longitude));
        data.add(new BasicNameValuePair("dest_lat", "" + dest.latitude));
        data.add(new BasicNameValuePair("dest_lng", "" + dest.longitude));
        data.add(new BasicNameValuePair("cab_type", cab.getType_name()));
        data.add(new BasicNameValuePair("trip_type", "ride"));
        // GeoCoderUtils is called here on the UI thread, before the task starts, once for each end
        // of the trip.
        data.add(new BasicNameValuePair("pickup_add", GeoCoderUtils.getLocationAddress(mContext, src)));
        data.add(new BasicNameValuePair("delivery_add", GeoCoderUtils.getLocationAddress(mContext, dest)));
        // Rides booked here always use cash.
        data.add(new BasicNameValuePair("payment_mode", "CASH"));
        APICallTaskForPost taskBookCab = new APICallTaskForPost(this, new APIResponseListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // Stored as ParcelDetailsActivity stores a booked parcel.
                    mTripId = ((JSONObject) response).getString("trip_id");
                    SharedPrefUtil.setCabType(mContext, cab.getType_name());
                    // Both points are saved at float precision, like the fixes from
                    // LocationServiceNew.
                    SharedPrefTripData.setSrcLocation(mContext, (float) src.latitude, (float) src.longitude);
                    SharedPrefTripData.setDestLocation(mContext, (float) dest.latitude, (float) dest.longitude);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Booking Success!!!");
                    builder.setMessage("Your request is in Progress...");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // PENDING is stored only when Ok is pressed, and finish then closes
                            // the map.
                            SharedPrefUtil.setTripStatus(mContext, Constants.TRIP_STATUS.PENDING);
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                FireToast.makeToast(mContext, message);
            }
        }, data, true);
        // Same executor choice as in loadCabTypes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            taskBookCab.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.URL);
        } else {
            taskBookCab.execute(Constants.URL);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the profile and change-password items are handled here; any other item goes to the
        // default handling.
        switch (item.getItemId()) {
            case R.id.myProfile:
                startActivity(new Intent(mContext, MyProfileActivity.class));
                return true;
            case R.id.changePassword:
                startActivity(new Intent(mContext, ChangePasswordActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
