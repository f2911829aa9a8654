/*
 * Drives the parcel details screen opened with the source, destination, cab and is_scheduled
 * extras HomeActivity passes, for signed-in passenger 1. Calculate shows the fare in a dialog
 * titled Pick my parcel; its positive button books, a Booking Success!!! dialog follows, and its
 * Ok closes the screen. Tests check the fare text, promo code answers, phone validation and what
 * the booked trip in Store.TRIPS holds for bookings now and later.
 */
package in.priberex.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import in.priberex.customer.pojo.Cab;
import in.priberex.customer.utils.Constants.TRIP_STATUS;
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

    /** About 10 km due north, by Bike; receiver details filled in. */
    private static ParcelDetailsActivity open(String scheduled, String phone) {
        Cab cab = new Cab();
        cab.setType_name("Bike");
        // The points differ only in latitude, by 0.09 degrees, which the fare dialog reports as
        // 10.01 km.
        Intent intent = new Intent().putExtra("SRC_LATLONG", new LatLng(12.9716, 77.5946))
                .putExtra("DEST_LATLONG", new LatLng(13.0616, 77.5946))
                .putExtra("SELECTED_CAB", cab).putExtra("is_scheduled", scheduled);
        // The phone is a parameter so one test can start with a number that is too short.
        ParcelDetailsActivity activity = Robolectric.buildActivity(ParcelDetailsActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edtPickUpAddress)).setText("Flat 2");
        ((EditText) activity.findViewById(R.id.edtName)).setText("Asha");
        ((EditText) activity.findViewById(R.id.edtPhone)).setText(phone);
        return activity;
    }

    private static AlertDialog waitForDialog(String title) {
        TestSupport.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a missing title into the text null, which matches no expected
            // title.
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void waitForToast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Calculate, then Book on the fare dialog. */
    private static void calculateAndBook(ParcelDetailsActivity activity) {
        activity.findViewById(R.id.btnCalculate).performClick();
        // Book is the fare dialog's positive button; the phone check runs after it, so a bad
        // number shows as a toast at this point.
        waitForDialog("Pick my parcel").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Books, checks the trip kept, taps Ok; gives the trip. */
    private JsonObject bookAndConfirm(ParcelDetailsActivity activity, String scheduled) {
        calculateAndBook(activity);
        AlertDialog booked = waitForDialog("Booking Success!!!");
        // mTripId was set by this booking, so it picks out the trip just stored.
        JsonObject trip = Store.TRIPS.get(HomeActivity.mTripId);
        assertEquals("parcel Bike " + scheduled, trip.get("trip_type").getAsString() + " "
                + trip.get("cab_type").getAsString() + " " + trip.get("is_scheduled").getAsString());
        booked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Ok on the success dialog ends the screen.
        TestSupport.waitFor(() -> activity.isFinishing());
        return trip;
    }

    @Test
    public void fareShownFromDistanceAndRates() {
        ParcelDetailsActivity activity = open("no", "");
        // Ticking proof of delivery adds the 20.0 POD charge: 68.06 + 20.0 + 5.5 = 93.56.
        activity.findViewById(R.id.chkRequirePOD).performClick();
        activity.findViewById(R.id.btnCalculate).performClick();
        // Bike: 20 + (10.01 - 2 free km) * 6; POD 20; convenience fee 5.5
        assertEquals("Fare:68.06 POD charges:20.0 KM:10.01 Convenience Fee:5.5 Total:93.56",
                shadowOf(waitForDialog("Pick my parcel")).getMessage().toString());
    }

    @Test
    public void promoCodeKnownAppliedWrongRefused() {
        // Promo codes are tried as passenger 2, replacing the passenger 1 sign-in from setUp.
        TestSupport.signInAs(context, "2");
        ParcelDetailsActivity activity = open("no", "");
        applyPromo(activity, "WRONG1");
        waitForToast("Invalid promo code");
        applyPromo(activity, "parcel20");
        waitForToast("Promo code applied: Rs 20 off your next parcel");
    }

    private static void applyPromo(ParcelDetailsActivity activity, String code) {
        activity.findViewById(R.id.btnPromoCode).performClick();
        // The promo entry is a plain Dialog, so it is found through ShadowDialog rather than the
        // alert dialog shadow.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtPromoCode)).setText(code);
        dialog.findViewById(R.id.btnSumbit).performClick();
    }

    @Test
    public void bookedNow_shortPhoneRefused() {
        // A five-digit phone is refused with a toast after Book, and the screen stays open for the
        // retry below.
        ParcelDetailsActivity activity = open("no", "98765");
        calculateAndBook(activity);
        waitForToast("Please enter valid phone number");

        ((EditText) activity.findViewById(R.id.edtPhone)).setText("9876543210");
        JsonObject trip = bookAndConfirm(activity, "no");
        // Without POD the stored fare is 68.06 plus the 5.5 convenience fee, 73.56.
        assertEquals("73.56", trip.get("trip_fare").getAsString());
        // A booking for now leaves the trip status PENDING.
        assertEquals(TRIP_STATUS.PENDING, SharedPrefUtil.getTripStatus(context));
    }

    @Test
    public void bookedForLater_keepsPickedTimeNotPending() {
        ParcelDetailsActivity activity = open("yes", "9876543210");
        Calendar day = Calendar.getInstance();
        // Tomorrow, so the picked 14:30 is later than now whatever time the test runs.
        day.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) activity.findViewById(R.id.datePicker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TimePicker time = (TimePicker) activity.findViewById(R.id.timePicker);
        time.setHour(14);
        time.setMinute(30);

        JsonObject trip = bookAndConfirm(activity, "yes");
        // start_time must join the picked date and time as year, two-digit month and day, then
        // 14:30:00.
        assertEquals(String.format("%1$tY-%1$tm-%1$td 14:30:00", day), trip.get("start_time").getAsString());
        // A booking for later leaves the status IDLE rather than PENDING.
        assertEquals(TRIP_STATUS.IDLE, SharedPrefUtil.getTripStatus(context));
    }
}
