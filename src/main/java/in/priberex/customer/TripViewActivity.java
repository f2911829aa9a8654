/*
 * Shows one trip to the passenger and keeps its state in shared preferences, where the current
 * trip status and the tracking task ids are read and written by many of the handlers here. Status
 * from either source goes to one of tripAccept, tripArrived, tripStart, tripStop or
 * tripDenyFromDriver. Each of these stores the new status, retitles the action bar and shows or
 * hides the cancel and panic slide buttons. The slide buttons post CANCEL_TRIP or PANICKED
 * requests, and the options menu handles sharing, navigation, the route toggle and logout. onStart
 * and onStop pair up the Plus client connection, the location service and the status timer.
 */
package in.priberex.customer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.gson.JsonSyntaxException;

import in.priberex.customer.adapter.DranetecMapFragmentAdapter;
import in.priberex.customer.api.APICallTaskForPost;
import in.priberex.customer.api.APIResponseListener;
import in.priberex.customer.pojo.Driver;
import in.priberex.customer.pojo.Passenger;
import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.FireToast;
import in.priberex.customer.utils.FontUtils;
import in.priberex.customer.utils.GeoCoderUtils;
import in.priberex.customer.utils.IOUtils;
import in.priberex.customer.utils.JSONParser;
import in.priberex.customer.utils.SharedPrefTripData;
import in.priberex.customer.utils.SharedPrefUtil;
import in.priberex.customer.view.SlideButton;
import in.priberex.customer.view.SlideButtonListener;
import in.intellifox.gps.LocationServiceNew;

import io.dranetec.lib.common.model.HTTask;
import io.dranetec.lib.consumer.model.TaskListCallBack;
import io.dranetec.lib.consumer.network.HTConsumerClient;
import io.dranetec.lib.consumer.view.HTMapFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the passenger's current trip. While visible it polls the cab status every 10 seconds,
 * applies status changes arriving as push extras or poll replies, and switches the Dranetec map
 * from the pickup task to the drop task once the trip starts.
 */
public class TripViewActivity extends AppCompatActivity implements
        View.OnClickListener
        , GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener
        , ResultCallback<People.LoadPeopleResult> {

    protected static final String TAG = "TripViewActivity";

    /**
     * Classic map from the trip_map fragment. It stays null until setMap succeeds, and
     * addMarkersOnMyMap checks for that null before drawing.
     */
    private GoogleMap mymap;

    /**
     * Green pickup pin. It is created and removed together with mMarkerTripEnd in
     * addMarkersOnMyMap, so the two always come as a pair.
     */
    private Marker mMarkerTripStart;

    /**
     * Created on the first cab position from a status reply and only moved after that, so at most
     * one cab pin exists.
     */
    private Marker mMarkerCab;

    private Marker mMarkerTripEnd;

    private Button btnCall;

    private TextView mTxtDriverInfo;

    private ImageView mImgDriverProfile;

    private Context mContext;

    /**
     * Repeating status poller. cabStatusThreadStart cancels any earlier timer before making a new
     * one.
     */
    private Timer mTimerStatus;

    /**
     * Loaded from preferences in init. onStart may then overwrite its trip id and plate from
     * intent extras, and checkCabStatus sends those values.
     */
    private Driver mDriver;

    private CabStatusTask mCabStatusTask;

    /**
     * Kept so that a repeated abort dismisses the open dialog before a new one is shown.
     */
    private AlertDialog mDialogTripDeny;

    /**
     * Loaded from preferences in init. Its id goes into each request this class posts, and its
     * gender picks the colours.
     */
    private Passenger mPassenger;

    private SlideButton mSlideButtonPanic;

    private SlideButton mSlideButtonCancel;

    LinearLayout linDriverInfo;
    ActionBar bar;

    // Google client to interact with Google API
    GoogleApiClient mGoogleApiClient;

    /**
     * One-shot latch: it stays true until the first arrival notice, so the arrival dialog appears
     * once per activity instance even if later polls report WAITING again.
     */
    private boolean isTripArrived = true;
    /**
     * Kept so tripStart can close the arrival dialog if it is still open when the ride begins.
     */
    private AlertDialog tripArrivedDialog;

    HTConsumerClient htConsumerClient;

    /**
     * Tells htMapFragment which task ids to draw. Calling setTaskId and then notifyDataSetChanged
     * switches between the pickup and drop tasks.
     */
    DranetecMapFragmentAdapter adapter;

    HTMapFragment htMapFragment;

    HTTask htTask;

    /**
     * Becomes true once tripStart has pointed the adapter at the drop task, and it is set nowhere
     * else.
     */
    boolean htDropTaskInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_view);
        mContext = this;
        bar = getSupportActionBar();
        // The Plus client is only built here. It is connected in onStart and disconnected in
        // onStop.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();
        // init must come first, because setMap, updateTripInfo and setFont all use the views,
        // passenger and driver that it loads.
        init();
        setMap();
        updateTripInfo();
        setFont();
    }

    /**
     * Colours the bar and sets its title by passenger gender. For a null gender or one other than
     * female or male, the bar is left as it is, title included. mPassenger must already be loaded.
     */
    private void setActionBarTitle(String title) {
        if (bar != null) {
            if (mPassenger.getGender() != null && mPassenger.getGender().equalsIgnoreCase("female")) {
                bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink_light)));
                bar.setIcon(R.drawable.ic_pin_didi);
                bar.setTitle(Html.fromHtml("<font color=\"#D51A83\">" + title + "</font>"));
            } else if (mPassenger.getGender() != null && mPassenger.getGender().equalsIgnoreCase("male")) {
                bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_light)));
                bar.setIcon(R.drawable.ic_arrow);
                bar.setTitle(Html.fromHtml("<font color=\"#002673\">" + title + "</font>"));
            }
        }
    }

    private void setFont() {
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_LIGHT, mTxtDriverInfo);
    }

    @Override
    protected void onStart() {
        super.onStart();


        mGoogleApiClient.connect();
        startService(new Intent(mContext, LocationServiceNew.class));
        // The first poll fires immediately and then repeats on the 10 second period.
        cabStatusThreadStart();
        // The launching intent keeps its extras, so this push bundle is applied again on every
        // onStart, including when the user returns to the screen.
        if (getIntent().hasExtra("PUSH_NOTIFICATION")) {
            updateViewFromPush(getIntent().getBundleExtra("PUSH_NOTIFICATION"));

        }
        // The extras replace the stored trip id and plate, so later timer polls track this trip. A
        // one-off cabStatus request then follows.
        if (getIntent().hasExtra("TRIP_ID")) {
            String tripId = getIntent().getExtras().getString("TRIP_ID");
            String cabPlateNumber = getIntent().getExtras().getString("CAB_PLATE");
            if (mDriver == null) mDriver = new Driver();
            mDriver.setTrip_id(tripId);
            mDriver.setPlate_no(cabPlateNumber);
            cabStatus(tripId);
        }
    }

    /**
     * One-off CAB_STATUS post that carries only the passenger id and trip id. The timer's
     * checkCabStatus also sends the plate, pickup coordinates and eta_needed. Both replies go to
     * cabTrackTaskListener. This call passes true as the last constructor argument, where the
     * timer passes false.
     */
    private void cabStatus(String tripId) {
        ArrayList<NameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("method", "CAB_STATUS"));
        data.add(new BasicNameValuePair("passenger_id", mPassenger.getID()));
        data.add(new BasicNameValuePair("trip_id", tripId));
        Log.i(TAG, "Sending cab Data : " + data);
        APICallTaskForPost cabTrackTask = new APICallTaskForPost(this, cabTrackTaskListener, data, true);
        cabTrackTask.execute(Constants.URL);
    }

    /**
     * Shared reply handler for both status requests. It moves the cab marker when DATA holds
     * coordinates, then passes the whole reply to updateView.
     */
    APIResponseListener cabTrackTaskListener = new APIResponseListener() {
        @Override
        public void onSuccess(Object profile) {
            try {
                JSONObject result = (JSONObject) profile;

                if (result.has("DATA")) {
                    String dataStr = result.getString("DATA");

                    // DATA may be missing or the literal text null in any case, and then only the
                    // status is applied. Otherwise it must be a JSON object string with lat and
                    // lon as numeric strings, for example {"lat":"12.5","lon":"77.5"}.
                    if (dataStr != null && !dataStr.equalsIgnoreCase("null")) {
                        JSONObject data = new JSONObject(dataStr);

                        LatLng cabLatLng = new LatLng(Double.parseDouble(data.getString("lat")), Double.parseDouble(data.getString("lon")));

                        TripViewActivity.this.updateCabLocation(cabLatLng);
                    }
                }

                // Runs even when DATA was missing, so status changes still apply without a cab
                // position. A reply without trip_status throws JSONException, which is only
                // printed.
                updateView(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String message) {

        }
    };

    /**
     * Binds the views and slide listeners, then loads the passenger and driver from preferences. A
     * missing driver becomes an empty Driver, so later getter calls never work on a null
     * reference. setBackgroundColor and initDranetecMap run last because they need both objects
     * and the views.
     */
    private void init() {

        mTxtDriverInfo = (TextView) findViewById(R.id.tvDriverInfo);
        mImgDriverProfile = (ImageView) findViewById(R.id.imgDriver);
        btnCall = (Button) findViewById(R.id.btnCall);

        mSlideButtonCancel = (SlideButton) findViewById(R.id.sliderCancelTrip);
        mSlideButtonPanic = (SlideButton) findViewById(R.id.sliderPanic);

        linDriverInfo = (LinearLayout) findViewById(R.id.linDriverInfo);

        mSlideButtonCancel.setSlideButtonListener(buttonListenerCancel);
        mSlideButtonPanic.setSlideButtonListener(buttonListenerPanic);
        mPassenger = SharedPrefUtil.getPassenger(mContext);
        mDriver = SharedPrefUtil.getDriver(mContext);
        if (mDriver == null) mDriver = new Driver();
        setBackgroundColor();
        initDranetecMap();
    }

    /**
     * Restores which task the tracking map shows. If the stored current task id is non-empty and
     * differs from the pickup id, the trip had already moved to the drop task, so tripStart is
     * called straight away. Otherwise both ids are tracked, and on success the adapter is narrowed
     * to the pickup id alone, which is also saved as the current task.
     */
    private void initDranetecMap() {
        Log.d(TAG, "Initializing dranetec map.");
        Log.i(TAG, "Sam Driver details : "+mDriver.toString());
        htMapFragment = (HTMapFragment) getSupportFragmentManager().
                findFragmentById(R.id.htMapfragment);
        adapter = new DranetecMapFragmentAdapter(TripViewActivity.this, mDriver);
        htMapFragment.setHTMapAdapter(adapter);
        htConsumerClient = HTConsumerClient.getInstance(TripViewActivity.this);

        String currentTaskId = SharedPrefUtil.getDranetecCurrentTaskId(TripViewActivity.this);
        // For example, a current id equal to the drop id resumes on the drop task. An empty
        // current id, or one equal to the pickup id, takes the pickup path below.
        if (!TextUtils.isEmpty(currentTaskId) && !currentTaskId.equalsIgnoreCase(SharedPrefUtil.getDranetecPickupTaskId(TripViewActivity.this))) {
            // This runs inside onCreate before setMap, so mymap is still null. The marker call
            // inside tripStart therefore only sets addMarkersOnMap, and setMap draws the pins
            // later.
            tripStart();
        } else {

            List<String> taskIdList = new ArrayList<String>();
            taskIdList.add(SharedPrefUtil.getDranetecPickupTaskId(TripViewActivity.this));
            taskIdList.add(SharedPrefUtil.getDranetecDropTaskId(TripViewActivity.this));

            htConsumerClient.trackTask(taskIdList, TripViewActivity.this, new TaskListCallBack() {
                @Override
                public void onSuccess(List<HTTask> list) {
                    // A late reply must not undo tripStart's switch to the drop task or touch a
                    // closing screen, so it does nothing in either case.
                    if (htDropTaskInitialized || isFinishing()) return;
                    Log.d(TAG, "Dranetec pickup task initialized.");
                    List<String> newTaskList = new ArrayList<>();
                    newTaskList.add(SharedPrefUtil.getDranetecPickupTaskId(TripViewActivity.this));
                    adapter.setTaskId(newTaskList);
                    adapter.notifyDataSetChanged();
                    SharedPrefUtil.setDranetecCurrentTaskId(TripViewActivity.this, SharedPrefUtil.getDranetecPickupTaskId(TripViewActivity.this));
                }

                @Override
                public void onError(Exception e) {
                    Log.e(TAG, "Failed to initialize dranetec drop task.", e);
                }
            });
        }
    }

    /**
     * Sliding the cancel control posts CANCEL_TRIP through tripCancel.
     */
    SlideButtonListener buttonListenerCancel = new SlideButtonListener() {

        @Override
        public void handleSlide() {
            tripCancel();
        }
    };

    /**
     * Sliding the panic control posts PANICKED through tripPanic.
     */
    SlideButtonListener buttonListenerPanic = new SlideButtonListener() {

        @Override
        public void handleSlide() {
            tripPanic();
        }
    };

    /**
     * Female passengers get a pink bar, icon and home title, plus pink backgrounds for both
     * sliders, the call button, the driver strip and the photo. Male passengers get only a
     * different icon, and any other gender keeps the default look.
     */
    private void setBackgroundColor() {


        ActionBar bar = getSupportActionBar();

        if (mPassenger.getGender() != null && mPassenger.getGender().equalsIgnoreCase("female")) {
            bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink_light)));
            bar.setIcon(R.drawable.ic_pin_didi);
            bar.setTitle(Html.fromHtml("<font color=\"#D51A83\">" + getString(R.string.title_home) + "</font>"));
            mSlideButtonCancel.setBackgroundResource(R.drawable.btn_cancel_didi);
            mSlideButtonPanic.setBackgroundResource(R.drawable.btn_panic_didi);
            btnCall.setBackgroundResource(R.drawable.bg_contact_box_didi);
            linDriverInfo.setBackgroundColor(getResources().getColor(R.color.pink_light));
            mImgDriverProfile.setBackgroundResource(R.drawable.bg_contact_box_didi);
            btnCall.setBackgroundResource(R.drawable.bg_contact_box_didi);
        } else if (mPassenger.getGender() != null && mPassenger.getGender().equalsIgnoreCase("male")) {
            bar.setIcon(R.drawable.ic_pin);
        }
    }

    /**
     * After init, mDriver is never null, so the guard always passes. Any missing field shows as
     * the text null through string concatenation. AQuery loads the photo URL into the image view.
     */
    private void updateTripInfo() {
        if (mDriver != null) {
            mTxtDriverInfo.setText("Name : " + mDriver.getDriver_name() + "\n" +
                    "Cab : " + mDriver.getCab_model() + "-" + mDriver.getPlate_no());
            AQuery aQuery = new AQuery(mContext);
            aQuery.id(mImgDriverProfile).image(mDriver.getDriver_photo());
        }
    }

    @SuppressLint("NewApi")
    private void setMap() {
        // An initializer failure is only printed, so the map lookup below is still attempted.
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the fragment or its map is missing, the exception is logged and mymap may remain
        // null.
        try {
            mymap = ((MapFragment) getFragmentManager().findFragmentById(R.id.trip_map)).
                    getMap();
            mymap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Draws the pickup and drop pins that an earlier tripStart asked for before the map
            // existed.
            if(addMarkersOnMap){
                addMarkersOnMyMap();
            }

            locateMe();

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Centres the map at zoom 17 on the last location saved in preferences. A missing saved
     * location throws inside the try and is only logged.
     */
    private void locateMe() {
        try {
            Location location = SharedPrefUtil.getLocation(this);
            float lat = (float) location.getLatitude();
            float lon = (float) location.getLongitude();
            LatLng myLoc = new LatLng(lat, lon);
            setFocusAt(myLoc, 17);
        } catch (Exception e) {
            Log.e("MyLocation", e.toString());
        }
    }

    public String getLocationAddress(LatLng selLatLng) {
        return GeoCoderUtils.getLocationAddress(mContext, selLatLng);
    }

    /**
     * Animates the camera instead of jumping to the new position. mymap must be set before this is
     * called.
     */
    public void setFocusAt(LatLng latLng, int zoom) {
        mymap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    /**
     * Cancelling the old timer first keeps at most one poller running when onStart repeats. A new
     * CabStatusTask is created each time because a Java TimerTask cannot be scheduled twice.
     */
    private void cabStatusThreadStart() {
        if (mTimerStatus != null) {
            mTimerStatus.cancel();
        }
        mTimerStatus = new Timer();
        mCabStatusTask = new CabStatusTask();
        // Delay 0 and period 10000 ms with fixed-delay scheduling: the runs start at about 0 s, 10
        // s, 20 s and so on.
        mTimerStatus.schedule(mCabStatusTask, 0, 10000);
    }

    /**
     * Runs on the Timer's own thread. The catch matters because an uncaught exception in a
     * TimerTask ends the Timer thread and stops all later polls.
     */
    class CabStatusTask extends TimerTask {

        @Override
        public void run() {
            try {
                checkCabStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nulling the field means a second stop, or a later start, finds no timer left to cancel.
     */
    private void cabStatusThreadStop() {
        if (mTimerStatus != null) {
            mTimerStatus.cancel();
            mTimerStatus = null;
        }
    }

    /**
     * The coordinates come from the trip's saved source location, not the live location.
     * eta_needed is NO only while the stored status is ACTIVE, so an ETA is requested in every
     * other status.
     */
    private void checkCabStatus() {
        ArrayList<NameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("method", "CAB_STATUS"));
        data.add(new BasicNameValuePair("cab", mDriver.getPlate_no()));
        data.add(new BasicNameValuePair("trip_id", mDriver.getTrip_id()));
        data.add(new BasicNameValuePair("passenger_id", mPassenger.getID()));
        Location srcLocation = SharedPrefTripData.getSrcLocation(TripViewActivity.this);
        data.add(new BasicNameValuePair("passenger_lat", srcLocation.getLatitude() + ""));
        data.add(new BasicNameValuePair("passenger_lng", srcLocation.getLongitude() + ""));
        Constants.TRIP_STATUS status = SharedPrefUtil.getTripStatus(mContext);
        if (status == Constants.TRIP_STATUS.ACTIVE) {
            data.add(new BasicNameValuePair("eta_needed", "NO"));
        } else {
            data.add(new BasicNameValuePair("eta_needed", "YES"));
        }
        Log.i(TAG, "Sending cab Data : " + data);
        APICallTaskForPost cabTrackTask = new APICallTaskForPost(this, cabTrackTaskListener, data, false);
        cabTrackTask.execute(Constants.URL);
    }


    /**
     * Recentres the camera at zoom 17 on every update, so the view follows the cab. The pin is
     * created once, with an icon chosen from the stored cab type, and only moved after that.
     */
    private void updateCabLocation(LatLng cabLatLng) {

        TripViewActivity.this.setFocusAt(cabLatLng, 17);

        if (mMarkerCab == null) {
            MarkerOptions markerOptions = new MarkerOptions().position(cabLatLng).title(mDriver.getPlate_no());
            String  type = SharedPrefUtil.getCabType(mContext);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(IOUtils.getCabIcon(type)));

            mMarkerCab = mymap.addMarker(markerOptions);
        } else {
            mMarkerCab.setPosition(cabLatLng);
        }
    }

    /**
     * Confirms a successful panic post with a toast.
     */
    APIResponseListener apiResponseListenerPanic = new APIResponseListener() {
        @Override
        public void onSuccess(Object profile) {
            FireToast.makeToast(TripViewActivity.this, "PANIC!");
        }

        @Override
        public void onError(String message) {
        }
    };

    /**
     * The push DATA is a JSON string, and its notification_id is compared with PUSH_TYPE ordinals,
     * so the sender's numbering must follow that enum's declaration order. For example, an id
     * equal to ACTIVE.ordinal() calls tripStart. Unknown ids are ignored, and parse errors are
     * only printed.
     */
    private void updateViewFromPush(Bundle bundle) {
        try {
            Log.e(TAG, "updateViewFromPush bundle:" + bundle);
            JSONObject DATA = new JSONObject(bundle.getString("DATA"));
            int notificationId = DATA.getInt("notification_id");
            Log.e(TAG, "updateViewFromPush notificationId:" + notificationId + " test:" + Constants.PUSH_TYPE.ACTIVE.ordinal());
            if (notificationId == Constants.PUSH_TYPE.ACCEPT.ordinal()) {
                // A push carries no ETA, so an empty string is passed.
                tripAccept("");
            } else if (notificationId == Constants.PUSH_TYPE.WAITING.ordinal()) {
                tripArrived();
            } else if (notificationId == Constants.PUSH_TYPE.ACTIVE.ordinal()) {
                tripStart();
            } else if (notificationId == Constants.PUSH_TYPE.COMPLETED.ordinal()) {
                // Once tripStop has stored COMPLETED, repeated completion notices no longer reopen
                // the invoice.
                if (SharedPrefUtil.getTripStatus(mContext) != Constants.TRIP_STATUS.COMPLETED) {
                    tripStop();
                }
            } else if (notificationId == Constants.PUSH_TYPE.REJECTED.ordinal()) {
                // A REJECTED push without a reason field throws, and the error is only printed.
                tripDenyFromDriver(DATA.getString("reason"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares trip_status case-insensitively with each status constant's toString. Any other
     * value, such as IDLE, changes nothing.
     */
    private void updateView(JSONObject result) throws JSONException {
        Log.e(TAG, "updateViewFromWS json:" + result.toString());

        if (result.getString("trip_status").equalsIgnoreCase(Constants.TRIP_STATUS.ABORTED.toString())) {

            tripDenyFromDriver(result.getString("aborted_for"));
        } else if (result.getString("trip_status").equalsIgnoreCase(Constants.TRIP_STATUS.ACCEPT.toString())) {

            tripAccept(result.getString("eta"));
        } else if (result.getString("trip_status").equalsIgnoreCase(Constants.TRIP_STATUS.WAITING.toString())) {

            tripArrived();
        } else if (result.getString("trip_status").equalsIgnoreCase(Constants.TRIP_STATUS.ACTIVE.toString())) {

            tripStart();
        } else if (result.getString("trip_status").equalsIgnoreCase(Constants.TRIP_STATUS.COMPLETED.toString())) {
            if (SharedPrefUtil.getTripStatus(mContext) != Constants.TRIP_STATUS.COMPLETED) {
                tripStop();
            }
        }
    }

    /**
     * Before the ride starts, only cancel is offered and panic is hidden. The weight of 2 sets the
     * cancel slider's share of its LinearLayout parent.
     */
    private void tripAccept(String eta) {
        SharedPrefUtil.setTripStatus(mContext, Constants.TRIP_STATUS.ACCEPT);
        setActionBarTitle("Cab arriving");
        mSlideButtonPanic.setVisibility(View.GONE);
        mSlideButtonCancel.setVisibility(View.VISIBLE);
        mSlideButtonCancel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
    }

    /**
     * Status and title are updated on every call, but the dialog appears only on the first,
     * because isTripArrived is cleared here.
     */
    private void tripArrived() {
        SharedPrefUtil.setTripStatus(mContext, Constants.TRIP_STATUS.WAITING);
        setActionBarTitle("Your Co-Rider Has Arrived");
        if (isTripArrived) {
            isTripArrived = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Status");
            builder.setMessage("Your Co-Rider Has Arrived!");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            tripArrivedDialog = builder.create();
            tripArrivedDialog.show();
            IOUtils.colorAlertDialogTitle(tripArrivedDialog);
        }

        mSlideButtonPanic.setVisibility(View.GONE);
        mSlideButtonCancel.setVisibility(View.VISIBLE);
        mSlideButtonCancel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2));

    }

    /**
     * Clears the current task id so a later screen starts again from the pickup path, replaces any
     * open abort dialog and leaves the status IDLE. Pressing OK also closes this screen.
     */
    private void tripDenyFromDriver(String reason) {
        SharedPrefUtil.clearDranetecCurrentTaskId(this);
        if (mDialogTripDeny != null && mDialogTripDeny.isShowing()) mDialogTripDeny.dismiss();
        SharedPrefUtil.setTripStatus(mContext, Constants.TRIP_STATUS.ABORTED);
        SharedPrefUtil.setTripStatus(mContext, Constants.TRIP_STATUS.IDLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Trip cancel by driver");
        builder.setMessage("YOUR TRIP IS ABORTED BY DRIVER! PLEASE SEND BOOKING REQUEST AGAIN! \nReason:" + reason);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SharedPrefUtil.setTripStatus(mContext, Constants.TRIP_STATUS.IDLE);
                finish();
            }
        });

        mDialogTripDeny = builder.create();
        mDialogTripDeny.show();
        IOUtils.colorAlertDialogTitle(mDialogTripDeny);
    }

    /**
     * Runs on every ACTIVE reply. htDropTaskInitialized limits the drop-task switch to once, but
     * the pins are redrawn each time, and with the route option on the route is fetched again each
     * time.
     */
    private void tripStart() {
        SharedPrefUtil.setTripStatus(mContext, Constants.TRIP_STATUS.ACTIVE);
        setActionBarTitle("Your Trip Started");
        if (tripArrivedDialog != null && tripArrivedDialog.isShowing()) {
            tripArrivedDialog.dismiss();
        }

        if(!htDropTaskInitialized){
            htDropTaskInitialized = true;
            List<String> newTaskList = new ArrayList<>();
            newTaskList.add(SharedPrefUtil.getDranetecDropTaskId(this));
            adapter.setTaskId(newTaskList);
            adapter.notifyDataSetChanged();
            SharedPrefUtil.setDranetecCurrentTaskId(this , SharedPrefUtil.getDranetecDropTaskId(this));
        }

        // Parcel trips never offer the panic control, and other trip types show it at weight 2.
        if ("parcel".equalsIgnoreCase(mDriver.getTrip_type())) {
            mSlideButtonPanic.setVisibility(View.GONE);
        } else {
            mSlideButtonPanic.setVisibility(View.VISIBLE);
            mSlideButtonPanic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        }

        // Cancelling is no longer offered once the ride has started.
        mSlideButtonCancel.setVisibility(View.GONE);


        Location srcLocation = SharedPrefTripData.getSrcLocation(this);
        LatLng passanger_src = new LatLng(srcLocation.getLatitude(), srcLocation.getLongitude());

        Location destLocation = SharedPrefTripData.getDestLocation(this);
        LatLng passanger_dest = new LatLng(destLocation.getLatitude(), destLocation.getLongitude());

        addMarkersOnMyMap();

        // The route option is the flag toggled by the map_route menu item.
        if (SharedPrefUtil.getKey_route_option(TripViewActivity.this)) {
            if (passanger_dest != null && passanger_src != null) {
                FireToast.makeToast(TripViewActivity.this, "Drawing route");
                // makeURL is given the destination coordinates first and the source second.
                String pathUrl = IOUtils.makeURL(passanger_dest.latitude, passanger_dest.longitude, passanger_src.latitude, passanger_src.longitude);
                new DrawRouteTask(pathUrl).execute();
            }
        }
    }

    /**
     * Deferred-draw flag, set when tripStart asks for pins before setMap has a map.
     */
    private boolean addMarkersOnMap = false;

    /**
     * Replaces the pair of trip pins instead of adding more, so repeated tripStart calls keep a
     * single start pin and a single end pin.
     */
    private void addMarkersOnMyMap() {
        Location srcLocation = SharedPrefTripData.getSrcLocation(this);
        LatLng passanger_src = new LatLng(srcLocation.getLatitude(), srcLocation.getLongitude());

        Location destLocation = SharedPrefTripData.getDestLocation(this);
        LatLng passanger_dest = new LatLng(destLocation.getLatitude(), destLocation.getLongitude());

        if(mymap != null){
            if (mMarkerTripStart != null) { mMarkerTripStart.remove(); mMarkerTripEnd.remove(); }
            mMarkerTripStart = addMarkerAt(passanger_src, "Trip Start Point", BitmapDescriptorFactory.HUE_GREEN);
            mMarkerTripEnd = addMarkerAt(passanger_dest, "Trip End Point", BitmapDescriptorFactory.HUE_RED);

            zoomMap(mMarkerCab, mMarkerTripEnd);}
        else {
            // Map not ready yet; markers are added once setMap() runs
            addMarkersOnMap = true;
        }
    }

    /**
     * Fetches the directions JSON off the UI thread, then draws on the UI thread. A null result
     * skips drawing, but the progress dialog is dismissed in both cases.
     */
    private class DrawRouteTask extends AsyncTask<Void, Void, String> {

        String url;

        DrawRouteTask(String urlPass) {
            url = urlPass;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity's progressDialog field so that onPostExecute can reach and
            // dismiss it.
            progressDialog = new ProgressDialog(TripViewActivity.this);
            progressDialog.setMessage("Fetching route, Please wait...");
            progressDialog.setIndeterminate(true);
            // A touch outside closes only the dialog; the fetch keeps running.
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONParser jParser = new JSONParser();
            // get the json object from the url
            String json = jParser.getJSONFromUrl(url);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result != null)
                drawPath(result);
        }


    }

    /**
     * Shared with DrawRouteTask, which creates this dialog before the fetch and dismisses it
     * afterwards.
     */
    public ProgressDialog progressDialog;

    /**
     * Stores COMPLETED before leaving, so the completed guards in updateView and
     * updateViewFromPush skip duplicate notices. It also stops polling and hands the trip id to
     * the invoice screen.
     */
    private void tripStop() {
        SharedPrefUtil.clearDranetecCurrentTaskId(this);
        FireToast.makeToast(mContext, "Trip Completed");
        setActionBarTitle("Trip Completed");
        SharedPrefUtil.setTripStatus(mContext, Constants.TRIP_STATUS.COMPLETED);
        cabStatusThreadStop();

        try {
            Intent intent = new Intent(TripViewActivity.this, TripInvoiceActivity.class);
            intent.putExtra("TRIP_ID", mDriver.getTrip_id());
            startActivity(intent);
            // Finishing keeps Back on the invoice screen from returning to this finished trip.
            finish();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored current task id first, then posts CANCEL_TRIP. The status becomes IDLE
     * only when the user closes the success dialog.
     */
    private void tripCancel() {
        SharedPrefUtil.clearDranetecCurrentTaskId(this);

        try {
            ArrayList<NameValuePair> data = new ArrayList<>();
            data.add(new BasicNameValuePair("method", "CANCEL_TRIP"));
            data.add(new BasicNameValuePair("passenger_id", mPassenger.getID()));
            data.add(new BasicNameValuePair("driver_id", mDriver.getDriver_id()));
            data.add(new BasicNameValuePair("trip_id", mDriver.getTrip_id()));
            APICallTaskForPost cancelCabTask = new APICallTaskForPost(
                    this, apiResponseListenerBookingCancel, data, true);
            // From Honeycomb onward, plain execute runs AsyncTasks one at a time on a serial
            // executor. The thread pool keeps this post from waiting behind other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                cancelCabTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        Constants.URL);
            } else {
                cancelCabTask.execute(Constants.URL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the location saved in preferences, while status polls send the trip's pickup point.
     * The trip_id parameter here carries the driver's trip_ref, not trip_id.
     */
    private void tripPanic() {
        ArrayList<NameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("method", "PANICKED"));
        data.add(new BasicNameValuePair("passenger_id", mPassenger.getID()));
        data.add(new BasicNameValuePair("passenger_name", mPassenger
                .getPassenger_name()));
        data.add(new BasicNameValuePair("driver_id", mDriver.getDriver_id()));
        data.add(new BasicNameValuePair("trip_id", mDriver.getTrip_ref()));
        data.add(new BasicNameValuePair("driver_name", mDriver.getDriver_name()));
        data.add(new BasicNameValuePair("driver_contact_num", mDriver.getDriver_contact()));
        data.add(new BasicNameValuePair("cab_plate", mDriver.getPlate_no()));
        Location location = SharedPrefUtil.getLocation(mContext);
        data.add(new BasicNameValuePair("passenger_lat", location.getLatitude() + ""));
        data.add(new BasicNameValuePair("passenger_lng", location.getLongitude() + ""));
        Log.d(TAG, "Panic data" + data.toString());

        APICallTaskForPost cancelCabTask = new APICallTaskForPost(
                this, apiResponseListenerPanic, data, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            cancelCabTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
                    , Constants.URL);
        } else {
            cancelCabTask.execute(Constants.URL);
        }
    }

    /**
     * Confirms the cancellation. Only closing the dialog resets the status to IDLE and leaves the
     * screen.
     */
    APIResponseListener apiResponseListenerBookingCancel = new APIResponseListener() {
        @Override
        public void onSuccess(Object profile) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TripViewActivity.this);
            builder.setTitle("Trip Cancel");
            builder.setMessage("Your trip has been canceled");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SharedPrefUtil.setTripStatus(mContext, Constants.TRIP_STATUS.IDLE);
                    finish();
                }
            });
            AlertDialog dialog = builder.show();
            IOUtils.colorAlertDialogTitle(dialog);
        }

        @Override
        public void onError(String message) {

        }
    };

    /**
     * Uses the default pin tinted with the given hue, for example HUE_GREEN for the start pin.
     */
    private Marker addMarkerAt(LatLng latLng, String msg, float marker_color) {
        return mymap.addMarker(new MarkerOptions().position(latLng).title(msg).icon(BitmapDescriptorFactory.defaultMarker(marker_color)));
    }

    private void zoomMap(Marker... markers) {
    }

    /**
     * Uses only the first route's overview polyline, decoded by IOUtils.decodePoly, and adds one
     * two-point polyline for each consecutive pair. N points give N-1 segments, so 4 points draw
     * 3. A reply with no routes throws JSONException, and nothing is drawn.
     */
    public void drawPath(String result) {
        try {
            // transform the string into a json object
            final JSONObject json = new JSONObject(result);
            JSONArray routeArray = json.getJSONArray("routes");
            JSONObject routes = routeArray.getJSONObject(0);
            JSONObject overviewPolylines = routes
                    .getJSONObject("overview_polyline");
            String encodedString = overviewPolylines.getString("points");
            List<LatLng> list = IOUtils.decodePoly(encodedString);
            for (int z = 0; z < list.size() - 1; z++) {
                LatLng src = list.get(z);
                LatLng dest = list.get(z + 1);
                mymap.addPolyline(new PolylineOptions()
                                .add(new LatLng(src.latitude, src.longitude),
                                        new LatLng(dest.latitude, dest.longitude))
                                .width(5).color(Color.BLUE).geodesic(true)
                );
            }
        } catch (JSONException ignored) {

        }
    }

    /**
     * Female passengers get the pink menu and everyone else gets the ride-types menu. Both menus
     * must define shareMyETA, or findItem returns null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if ("female".equalsIgnoreCase(mPassenger.getGender())) {
            getApplication().setTheme(R.style.AppThemeForFemale);
            getMenuInflater().inflate(R.menu.menu_pink, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_ride_types, menu);

        }
        MenuItem shareMyETA = menu.findItem(R.id.shareMyETA);
        shareMyETA.setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.feedback:
                IOUtils.sendFeedback(mContext);
                break;
            case R.id.mytrips:
                Intent pastTrips = new Intent(this, PastTripsActivity.class);
                startActivity(pastTrips);
                break;
            case R.id.map_route:
                // The item's title holds the toggle state. Tapping "Route On" turns routes on and
                // relabels the item "Route Off", and the reverse. Only later tripStart calls read
                // the option.
                if (item.getTitle().toString().equals("Route On")) {
                    item.setTitle("Route Off");
                    SharedPrefUtil.setKey_route_option(TripViewActivity.this, true);
                } else {
                    item.setTitle("Route On");
                    SharedPrefUtil.setKey_route_option(TripViewActivity.this, false);
                }
                break;
            case R.id.shareMyETA:

                Intent intentShareETA = new Intent(Intent.ACTION_SEND);
                intentShareETA.setType("text/plain");

                // The shared text is the SHARE_ETA prefix followed by the driver's trip reference.
                intentShareETA.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_ETA + mDriver.getTrip_ref());

                startActivity(Intent.createChooser(intentShareETA, "Share ETA"));
                break;

            case R.id.shareApp:

                Intent intentShareApp = new Intent(Intent.ACTION_SEND);
                intentShareApp.setType("text/plain");

                String text = "PribeRex! offers a two wheeler ride for you or your parcels within the spans of your city. Use my referral code XXXXX to get a cool discount on your first trip! \n Android: https://play.google.com/store/apps/details?id=in.priberex.customer \n iOS:https://itunes.apple.com/us/app/priberex!-moving-redefined/id992922036?ls=1&mt=8 \n www.rideapp.example"
                        .replace("XXXXX", mPassenger.getRef_code());

                intentShareApp.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(intentShareApp, "Share App"));
                break;
            case R.id.fares:
                Intent intent = new Intent(mContext, FaresActivity.class);
                startActivity(intent);
                break;
            case R.id.wallet:
                Intent intentWallet = new Intent(TripViewActivity.this, WalletActivity.class);
                startActivity(intentWallet);
                break;
            case R.id.logout:
                // Logout stops polling and the location service, clears stored preferences and
                // broadcasts "finish" to other screens. It also clears the Plus default account if
                // connected, then opens the login screen.
                SharedPrefUtil.clearDranetecCurrentTaskId(this);
                cabStatusThreadStop();
                stopService(new Intent(TripViewActivity.this, LocationServiceNew.class));
                FireToast.makeToast(getApplicationContext(), "Location Service Stopped");
                SharedPrefUtil.setClear(TripViewActivity.this);

                sendBroadcast(new Intent("finish"));
                if (mGoogleApiClient.isConnected()) {
                    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient.connect();
                }

                Intent i = new Intent(TripViewActivity.this, LoginActivity.class);

                startActivity(i);

                finish();
                break;
            case 1:
                // Menu item id 1 uses ACTION_CALL, which places the call directly, unlike
                // btnCall's ACTION_DIAL, which only opens the dialer.
                String number = "tel:" + mDriver.getDriver_contact();
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));

                if (ActivityCompat.checkSelfPermission(TripViewActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                }
                startActivity(callIntent);
                break;
            default:
                break;
        }
        // Returns true for every id, including unknown ones, so the selection is always reported
        // as handled.
        return true;
    }

    /**
     * Mirrors onStart: polling, the Plus connection and the location service stop while the screen
     * is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cabStatusThreadStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        stopService(new Intent(mContext, LocationServiceNew.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCall:
                // The dialer opens only when the driver has a contact number.
                if (mDriver.getDriver_contact() != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mDriver.getDriver_contact()));
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Loads the visible people list once connected, and the result goes to this activity's
        // onResult.
        PendingResult<People.LoadPeopleResult> result = Plus.PeopleApi.loadVisible(mGoogleApiClient, null);
        result.setResultCallback(this);
    }

    /**
     * Reconnects straight away after any suspension.
     */
    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onResult(@NonNull People.LoadPeopleResult loadPeopleResult) {

    }
}
