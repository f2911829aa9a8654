/*
 * Lets a signed-in passenger choose between a ride for themselves and a parcel pickup, then opens
 * HomeActivity with the "parcel" extra set to "NO" or "YES". The stored passenger is read in
 * onCreate. On each resume the screen closes if no passenger is stored any longer, and otherwise
 * asks the user to turn on GPS. A Google Plus API client connects in onStart and disconnects in
 * onStop, and logout uses it to clear the default account. The options menu covers sharing with
 * the passenger's referral code, feedback, fares, wallet, past trips and logout. Passengers whose
 * gender is female get a pink action bar, their own icons, and a "coming soon" notice instead of
 * the ride-for-self flow.
 */
package in.priberex.customer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;

import in.priberex.customer.gcm.NetworkUtils;
import in.priberex.customer.pojo.Passenger;
import in.priberex.customer.utils.FireToast;
import in.priberex.customer.utils.IOUtils;
import in.priberex.customer.utils.SharedPrefUtil;
import in.intellifox.gps.LocationServiceNew;

public class RideTypeActivity extends Activity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<People.LoadPeopleResult>{

    private Context mContext;
    /**
     * Connected in onStart and disconnected in onStop, so it is live only while the screen is
     * visible. Logout acts on it only when it is connected.
     */
    GoogleApiClient mGoogleApiClient;
    private ImageView imgPickMeUp,imgPickMyPracel;
    /**
     * Read once in onCreate and not refreshed later. onResume re-reads the preferences only to
     * check that a passenger still exists.
     */
    private Passenger mPassenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_type);
        // This activity receives the connection callbacks and the people-load result, so
        // onConnected below starts as soon as connect succeeds.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
        mContext = this;
        mPassenger = SharedPrefUtil.getPassenger(mContext);
        imgPickMeUp = (ImageView) findViewById(R.id.imgPickMeUp);
        imgPickMyPracel = (ImageView) findViewById(R.id.imgPickMyPracel);

        // This must run after both image views are found, because the female branch replaces their
        // images.
        setBackgroundColor();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Only the GPS provider is checked, so location from the network alone still triggers the
     * prompt. The dialog cannot be cancelled: "Dismiss" closes this screen, and "Go to setting"
     * opens location settings through dialogListener.
     */
    private void checkLocationService() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(!gps_enabled){
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage("Please Enable your GPS setting")
                    .setPositiveButton("Go to setting", dialogListener)
                    .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
            // The dialog's title is coloured only after show(), once the dialog exists.
            IOUtils.colorAlertDialogTitle(dialog);
        }
    }

    private void setBackgroundColor(){
        // A female gender, compared ignoring case, swaps the action bar colour, icon and title
        // colour, and both images. A null gender, or no stored passenger, keeps the defaults.
        if(mPassenger!=null && mPassenger.getGender()!=null && mPassenger.getGender().equalsIgnoreCase("female")) {
            ActionBar bar = getActionBar();
            bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pink_light)));
            bar.setIcon(R.drawable.ic_pin_didi);
            bar.setTitle(Html.fromHtml("<font color=\"#D51A83\">" + getString(R.string.app_name) + "</font>"));
            imgPickMeUp.setImageResource(R.drawable.ic_pickmeup_didi);
            imgPickMyPracel.setImageResource(R.drawable.ic_pickmyparcel_didi);
        }
    }

    /**
     * Opens the system location settings and leaves the dialog to close. Because
     * checkLocationService runs on every resume, coming back from settings checks GPS again.
     */
    DialogInterface.OnClickListener dialogListener =  new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // After logout clears the preferences elsewhere, this closes the screen on its next
        // resume. checkLocationService still runs in the same call.
        if(SharedPrefUtil.getPassenger(mContext)==null){
            finish();
        }
        checkLocationService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both branches inflate the same menu. The female branch only sets the application theme
        // first.
        if("female".equalsIgnoreCase(mPassenger.getGender())){
            getApplication().setTheme(R.style.AppThemeForFemale);
            getMenuInflater().inflate(R.menu.menu_ride, menu);
        }else {
            getMenuInflater().inflate(R.menu.menu_ride, menu);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgPickMeUp:
                // The notice and break stop female passengers here, while the parcel option below
                // has no such check.
                if(mPassenger.getGender()!=null && mPassenger.getGender().equalsIgnoreCase("female")) {
                    String title = "Coming Soon";
                    String message = "This service is coming to you soon";
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = builder.show();
                    IOUtils.colorAlertDialogTitle(dialog);
                    break;
                }
                // HomeActivity opens only when isInternetOn returns true, and the offline case
                // shows its own dialog.
                if(isInternetOn() && mContext!=null){
                    startActivity(new Intent(mContext,HomeActivity.class).putExtra("parcel","NO"));
                }
                break;
            case R.id.imgPickMyPracel:
                if(isInternetOn() && mContext!=null){
                    startActivity(new Intent(mContext,HomeActivity.class).putExtra("parcel","YES"));
                }
                break;
        }

    }

    /**
     * A network counts as online while it is still connecting. Mobile is checked before Wi-Fi, and
     * the first match toasts and returns true. If either network reports disconnected, a dialog
     * opens and false is returned. Any other mix of states, such as both unknown, returns false
     * with no dialog.
     */
    public final boolean isInternetOn() {
        boolean isConnected = false;

        // Get Connectivity Manager class object from Systems Service
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (NetworkUtils.getState(cm, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED ||
                NetworkUtils.getState(cm, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING ||
                NetworkUtils.getState(cm, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING ||
                NetworkUtils.getState(cm, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED) {

            //if connected with internet
            Toast.makeText(this, " Connected ", Toast.LENGTH_LONG).show();
            return true;

        } else if (NetworkUtils.getState(cm, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED ||
                NetworkUtils.getState(cm, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Network Error!");
            builder.setMessage("Data connection is necessary for the functioning of PribeRex. Please check your data settings");
            builder.setPositiveButton("Go to setting", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The settings button opens the airplane-mode settings screen, not the data
                    // settings.
                    RideTypeActivity.this.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
                }
            });
            builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            builder.show();

        }
        return isConnected;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true is returned for every item, including ids not listed here.
        switch (item.getItemId()) {
            case R.id.shareApp:
                Intent intentShareApp = new Intent(android.content.Intent.ACTION_SEND);
                intentShareApp.setType("text/plain");
                // The placeholder "XXXXX" in the share text is replaced by the passenger's
                // referral code before the chooser opens.
                intentShareApp.putExtra(Intent.EXTRA_TEXT,"PribeRex! offers a two wheeler ride for you or your parcels within the spans of your city. " +
                        "Use my referral code XXXXX to get a cool discount on your first trip! \n Android: https://play.google.com/store/apps/details?id=in.priberex.customer \n iOS:https://itunes.apple.com/us/app/priberex!-moving-redefined/id992922036?ls=1&mt=8 \n www.priberex.in"
                        .replace("XXXXX",mPassenger.getRef_code()));
                startActivity(Intent.createChooser(intentShareApp, "Share App"));
                break;
            case R.id.feedback:
                IOUtils.sendFeedback(mContext);
                    break;
            case R.id.fares:
                startActivity(new Intent(mContext,FaresActivity.class));
                break;
            case R.id.wallet:
                startActivity(new Intent(mContext,WalletActivity.class));
                break;
            case R.id.mytrips:
                startActivity(new Intent(mContext,PastTripsActivity.class));
                break;
            // Logout order: stop the location service, clear stored preferences, send a broadcast
            // with action "finish", reset the Google account if connected, then open LoginActivity
            // and close this screen.
            case R.id.logout:
                stopService(new Intent(RideTypeActivity.this, LocationServiceNew.class));
                FireToast.makeToast(getApplicationContext(),"Location Service Stopped");
                SharedPrefUtil.setClear(mContext);
                sendBroadcast(new Intent("finish"));
                // Log out from Google Plus
                if (mGoogleApiClient.isConnected()) {
                    // Clearing the default account and then disconnecting and reconnecting leaves
                    // the client with no chosen account for the next sign-in.
                    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient.connect();
                }
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
                break;

        }
        return true;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Loads the visible people list once connected. The result goes to onResult, which does
        // nothing with it.
        Plus.PeopleApi.loadVisible(mGoogleApiClient, null)
                .setResultCallback(this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is restarted right away.
        mGoogleApiClient.connect();
    }

    /**
     * A failed connection is ignored, so the client stays disconnected and logout skips the
     * account reset.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * The loaded people list is discarded, so the load in onConnected has no visible effect.
     */
    @Override
    public void onResult(@NonNull People.LoadPeopleResult loadPeopleResult) {

    }
}
