/*
 * Opens TripInvoiceActivity for a TRIP_ID as passenger 1. It checks every invoice field of
 * completed trip 1001 and the error toast for running trip 3012. setUp starts the server before
 * any screen is built, because the screen asks the server for the invoice as it opens.
 */
package in.priberex.customer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TripInvoiceActivityTest {

    private TripInvoiceActivity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signInAs(RuntimeEnvironment.getApplication(), "1");
    }

    private void open(String tripId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripInvoiceActivity.class)
                .putExtra("TRIP_ID", tripId);
        activity = Robolectric.buildActivity(TripInvoiceActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void waitForFare() {
        // The fare is used as the sign that the invoice response was applied; the other fields are
        // read after it.
        TestSupport.waitFor(() -> text(R.id.txtTripFare).length() > 0);
    }

    @Test
    public void showsTheInvoiceOfACompletedTrip() {
        open("1001");
        waitForFare();
        // Worked: 50 + 11 × 4.00 = 44, plus 2 × 20 = 40, gives 134.
        assertEquals("Rs.134 /-", text(R.id.txtTripFare)); // Sedan: 50 + 11 x 4.00 km + 2 x 20 min
        assertEquals("PRX1001", text(R.id.txtTripRefId));
        assertEquals("Sedan", text(R.id.txtCabType));
        assertEquals("Dzire", text(R.id.txtCabModel));
        assertEquals("KA03EF3456", text(R.id.txtCabNum));
        assertEquals("4.00", text(R.id.txtTripMileage));
        assertEquals("20", text(R.id.txtTripDuration));
        assertEquals("Hebbal, Bengaluru", text(R.id.txtEndAdd));
    }

    @Test
    public void aRunningTripHasNoInvoice() {
        open("3012");
        // Waits for any toast to appear, then checks its exact text.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("On error : No invoice: the trip is not completed", ShadowToast.getTextOfLatestToast());
        // The fare stays empty because no invoice was loaded.
        assertEquals("", text(R.id.txtTripFare));
    }
}
