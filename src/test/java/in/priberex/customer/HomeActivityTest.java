/*
 * Drives the home map screen for signed-in passenger 1 with a stored location: booking a ride by
 * tapping a destination, booking in parcel mode, which hands the choice to ParcelDetailsActivity,
 * and opening menu screens. openAndChoose waits for the cab type radio buttons to load, then picks
 * one by index; a map click sets the destination before Book is pressed. Booked trips are read
 * back from Store.TRIPS through HomeActivity.mTripId.
 */
package in.priberex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import in.intellifox.gps.LocationServiceNew;
import in.priberex.customer.pojo.Cab;
import in.priberex.customer.utils.Constants.TRIP_STATUS;
import in.priberex.customer.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The destination every booking test taps on the map.
     */
    private static final LatLng DEST = new LatLng(12.99, 77.62);
    private Context context;

    @Before
    public void setUp() {
        TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
        TestSupport.signInAs(context, "1");
        // The location the screen centres on when opened; bookRideFromMap checks the camera
        // latitude against it.
        SharedPrefUtil.setLocation(context, 12.97f, 77.59f);
    }

    /** Opens home, waits for the cab types, taps the destination and the cab type. */
    private static HomeActivity openAndChoose(Intent intent, int cabIndex) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        RadioGroup cabTypes = (RadioGroup) activity.findViewById(R.id.rdgCabType);
        // Cab types load after setup, so the index is only used once buttons exist.
        TestSupport.waitFor(() -> cabTypes.getChildCount() > 0);
        cabTypes.getChildAt(cabIndex).performClick();
        return activity;
    }

    /**
     * The map comes from the fragment in R.id.map; its click() stands for a user tapping that
     * point.
     */
    private static GoogleMap map(HomeActivity activity) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Takes the next started activity off the queue; if none was started, getComponent is called
     * on null and throws.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void bookRideFromMap() {
        HomeActivity activity = openAndChoose(new Intent(), 2);
        // Zero tolerance: after the cast to float the camera latitude must equal the stored 12.97
        // exactly.
        assertEquals(12.97f, (float) map(activity).getCameraPosition().target.latitude, 0);
        assertEquals(LocationServiceNew.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        map(activity).click(DEST);
        activity.findViewById(R.id.btnBook).performClick();
        // Booking is done when the success dialog appears, so the title is polled; no dialog or
        // another title keeps waiting.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Booking Success!!!"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

        // mTripId is static, so it holds the id of the trip booked most recently by any
        // HomeActivity.
        JsonObject trip = Store.TRIPS.get(HomeActivity.mTripId);
        // Four fields joined into one string let a single assertion check trip type, cab (index 2
        // is Sedan), passenger and destination latitude.
        assertEquals("ride Sedan 1 12.99", trip.get("trip_type").getAsString() + " " + trip.get("cab_type").getAsString()
                + " " + trip.get("passenger_id").getAsString() + " " + trip.get("dest_lat").getAsString());
        assertEquals("Sedan", SharedPrefUtil.getCabType(context));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The trip status turns PENDING only after Ok on the success dialog.
        TestSupport.waitFor(() -> SharedPrefUtil.getTripStatus(context) == TRIP_STATUS.PENDING);
    }

    @Test
    public void parcelModeGoesToDetailsWithItsExtras_noDestinationRefused() {
        HomeActivity activity = openAndChoose(new Intent().putExtra("parcel", "YES"), 1);
        activity.findViewById(R.id.btnBook).performClick();
        // Book without a tapped destination only toasts and starts nothing.
        assertEquals(context.getString(R.string.tap_destination), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        map(activity).click(DEST);
        // A fix that LocationServiceNew stores after the screen opened.
        SharedPrefUtil.setLocation(context, 12.98f, 77.60f);
        // Checking pick later is what makes is_scheduled yes below.
        activity.findViewById(R.id.chkPickLater).performClick();
        activity.findViewById(R.id.btnBook).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParcelDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The source is the location stored after the screen opened, not the one from setUp, so
        // the screen reads the location when Book is pressed.
        assertEquals(new LatLng(12.98f, 77.60f), next.getSerializableExtra("SRC_LATLONG"));
        assertEquals(DEST, next.getSerializableExtra("DEST_LATLONG"));
        // Index 1 in openAndChoose picked Hatchback.
        assertEquals("Hatchback", ((Cab) next.getSerializableExtra("SELECTED_CAB")).getType_name());
        assertEquals("yes", next.getStringExtra("is_scheduled"));
    }

    @Test
    public void menuOpensProfileAndChangePassword() {
        // Menu items need no cab choice, so the screen is opened without waiting for cab types.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.myProfile);
        assertEquals(MyProfileActivity.class.getName(), started(activity));
        shadowOf(activity).clickMenuItem(R.id.changePassword);
        assertEquals(ChangePasswordActivity.class.getName(), started(activity));
    }
}
