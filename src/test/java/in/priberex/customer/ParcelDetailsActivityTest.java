package in.priberex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import in.priberex.customer.pojo.Cab;
import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.SharedPrefUtil;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class ParcelDetailsActivityTest {

    private Context context;

    @Before
    public void setUp() {
        TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
        TestSupport.signInAs(context, "1");
    }

    /** About 10 km due north, by Bike. */
    private ParcelDetailsActivity open(String scheduled) {
        Cab cab = new Cab();
        cab.setType_name("Bike");
        Intent intent = new Intent().putExtra("SRC_LATLONG", new LatLng(12.9716, 77.5946))
                .putExtra("DEST_LATLONG", new LatLng(13.0616, 77.5946))
                .putExtra("SELECTED_CAB", cab).putExtra("is_scheduled", scheduled);
        return Robolectric.buildActivity(ParcelDetailsActivity.class, intent).setup().get();
    }

    private static AlertDialog waitForDialog(final String title) {
        TestSupport.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void waitForToast(final String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void fill(ParcelDetailsActivity activity, String phone) {
        ((EditText) activity.findViewById(R.id.edtPickUpAddress)).setText("Flat 2");
        ((EditText) activity.findViewById(R.id.edtDeliveryAddress)).setText("House 9");
        ((EditText) activity.findViewById(R.id.edtName)).setText("Asha");
        ((EditText) activity.findViewById(R.id.edtPhone)).setText(phone);
    }

    /** Calculate, then Book on the fare dialog; gives the answer's booking dialog. */
    private static AlertDialog calculateAndBook(ParcelDetailsActivity activity) {
        activity.findViewById(R.id.btnCalculate).performClick();
        waitForDialog("Pick my parcel").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return waitForDialog("Booking Success!!!");
    }

    @Test
    public void fareShownFromDistanceAndRates() {
        ParcelDetailsActivity activity = open("no");
        activity.findViewById(R.id.chkRequirePOD).performClick();
        activity.findViewById(R.id.btnCalculate).performClick();
        AlertDialog fare = waitForDialog("Pick my parcel");
        // Bike: 20 + (10.01 - 2 free km) * 6; POD 20; convenience fee 5.5
        assertEquals("Fare:68.06 POD charges:20.0 KM:10.01 Convenience Fee:5.5 Total:93.56",
                shadowOf(fare).getMessage().toString());
    }

    @Test
    public void promoCodeKnownOnceWrongRefused() {
        TestSupport.signInAs(context, "2");
        ParcelDetailsActivity activity = open("no");
        applyPromo(activity, "WRONG1");
        waitForToast("Invalid promo code");
        applyPromo(activity, "parcel20");
        waitForToast("Promo code applied: Rs 20 off your next parcel");
        applyPromo(activity, "PARCEL20");
        waitForToast("Promo code already used");
    }

    private static void applyPromo(ParcelDetailsActivity activity, String code) {
        activity.findViewById(R.id.btnPromoCode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtPromoCode)).setText(code);
        dialog.findViewById(R.id.btnSumbit).performClick();
    }

    @Test
    public void bookedNow_shortPhoneRefused() {
        ParcelDetailsActivity activity = open("no");
        assertEquals(View.GONE, activity.findViewById(R.id.datePicker).getVisibility());
        fill(activity, "98765");
        activity.findViewById(R.id.btnCalculate).performClick();
        waitForDialog("Pick my parcel").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Please enter valid phone number");

        fill(activity, "9876543210");
        AlertDialog booked = calculateAndBook(activity);
        JsonObject trip = Store.TRIPS.get(HomeActivity.mTripId);
        assertEquals("parcel", trip.get("trip_type").getAsString());
        assertEquals("Bike", trip.get("cab_type").getAsString());
        assertEquals("no", trip.get("is_scheduled").getAsString());
        assertEquals("73.56", trip.get("trip_fare").getAsString());
        assertTrue(trip.get("pickup_add").getAsString().startsWith("Flat 2"));
        booked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> SharedPrefUtil.getTripStatus(context) == Constants.TRIP_STATUS.PENDING);
    }

    @Test
    public void bookedForLater_keepsPickedTimeNotPending() {
        ParcelDetailsActivity activity = open("yes");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) activity.findViewById(R.id.datePicker)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        TimePicker time = (TimePicker) activity.findViewById(R.id.timePicker);
        time.setHour(14);
        time.setMinute(30);
        fill(activity, "9876543210");
        AlertDialog booked = calculateAndBook(activity);

        JsonObject trip = Store.TRIPS.get(HomeActivity.mTripId);
        assertEquals("yes", trip.get("is_scheduled").getAsString());
        assertEquals(String.format("%1$tY-%1$tm-%1$td 14:30:00", tomorrow), trip.get("start_time").getAsString());
        booked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals(Constants.TRIP_STATUS.IDLE, SharedPrefUtil.getTripStatus(context));
    }
}
