package in.priberex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import in.intellifox.gps.LocationServiceNew;
import in.priberex.customer.pojo.Cab;
import in.priberex.customer.utils.Constants;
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

    private static final LatLng DEST = new LatLng(12.99, 77.62);
    private Context context;

    @Before
    public void setUp() {
        TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
        TestSupport.signInAs(context, "1");
        SharedPrefUtil.setLocation(context, 12.97f, 77.59f);
    }

    private HomeActivity open(Intent intent) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        final RadioGroup cabTypes = (RadioGroup) activity.findViewById(R.id.rdgCabType);
        TestSupport.waitFor(() -> cabTypes.getChildCount() > 0);
        return activity;
    }

    private static GoogleMap map(HomeActivity activity) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static void chooseCab(HomeActivity activity, int index) {
        ((RadioGroup) activity.findViewById(R.id.rdgCabType)).getChildAt(index).performClick();
    }

    @Test
    public void bookRideFromMap() {
        HomeActivity activity = open(new Intent());
        GoogleMap map = map(activity);
        assertEquals(12.97f, (float) map.getCameraPosition().target.latitude, 0);
        assertEquals(LocationServiceNew.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

        map.click(DEST);
        chooseCab(activity, 2);
        activity.findViewById(R.id.btnBook).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Booking Success!!!", shadowOf(dialog).getTitle().toString());

        JsonObject trip = Store.TRIPS.get(HomeActivity.mTripId);
        assertEquals("ride", trip.get("trip_type").getAsString());
        assertEquals("Sedan", trip.get("cab_type").getAsString());
        assertEquals("1", trip.get("passenger_id").getAsString());
        assertEquals("PENDING", trip.get("trip_status").getAsString());
        assertEquals(12.99, trip.get("dest_lat").getAsDouble(), 1e-9);
        assertEquals("Sedan", SharedPrefUtil.getCabType(context));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> SharedPrefUtil.getTripStatus(context) == Constants.TRIP_STATUS.PENDING);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void parcelModeGoesToDetailsWithItsExtras_noDestinationRefused() {
        HomeActivity activity = open(new Intent().putExtra("parcel", "YES"));
        activity.findViewById(R.id.btnBook).performClick();
        assertEquals(context.getString(R.string.tap_destination), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        map(activity).click(DEST);
        chooseCab(activity, 1);
        activity.findViewById(R.id.chkPickLater).performClick();
        activity.findViewById(R.id.btnBook).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParcelDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new LatLng(12.97f, 77.59f), next.getSerializableExtra("SRC_LATLONG"));
        assertEquals(DEST, next.getSerializableExtra("DEST_LATLONG"));
        assertEquals("Hatchback", ((Cab) next.getSerializableExtra("SELECTED_CAB")).getType_name());
        assertEquals("yes", next.getStringExtra("is_scheduled"));
    }

    @Test
    public void menuOpensProfileAndChangePassword() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.myProfile);
        assertEquals(MyProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.changePassword);
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
