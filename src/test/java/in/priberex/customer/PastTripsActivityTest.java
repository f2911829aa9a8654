/*
 * Checks the past and current trip tabs of PastTripsActivity for passenger 3, including paging
 * with Load More and where a row click leads. setUp starts the server, signs in, opens the screen
 * and waits until the total text is filled in. Each tab or paging response installs a new list
 * adapter. clickAndWait uses that to tell when a response has landed, and tripId reads Trip
 * objects from whatever adapter is current.
 */
package in.priberex.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.priberex.customer.pojo.Trip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Passenger 3 (seeded by HistoryMethods) has 12 trips: 3012 is running, 3011..3001 are past. */
@RunWith(RobolectricTestRunner.class)
public class PastTripsActivityTest {

    private PastTripsActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signInAs(RuntimeEnvironment.getApplication(), "3");
        activity = Robolectric.buildActivity(PastTripsActivity.class).setup().get();
        list = activity.findViewById(R.id.lstTrips);
        // A non-empty total marks the first page as loaded; the list is read only after this.
        TestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.txtTotal)).length() > 0);
    }

    /** Clicks the button and waits for the list the response brings. */
    private void clickAndWait(int buttonId) {
        ListAdapter before = list.getAdapter();
        activity.findViewById(buttonId).performClick();
        // Compares adapters by reference, so only a newly set adapter counts. A click that
        // refreshed the old adapter in place would make this wait time out after 10 s.
        TestSupport.waitFor(() -> list.getAdapter() != before);
    }

    private String tripId(int position) {
        return ((Trip) list.getAdapter().getItem(position)).getTrip_id();
    }

    @Test
    public void listsBothTabsNewestFirstAndLoadsMoreUntilTheTotal() {
        assertEquals("Total: 12", ((TextView) activity.findViewById(R.id.txtTotal)).getText().toString());
        // The first page holds 9 past trips, newest first, so row 0 is 3011.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("3011", tripId(0));

        clickAndWait(R.id.btnCurrentTrip);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("3012", tripId(0));

        clickAndWait(R.id.btnPastTrip);
        clickAndWait(R.id.btnLoadMore);
        // 9 rows plus the next page gives 11, which is every past trip from 3011 down to 3001. The
        // running trip 3012 is counted in the total of 12 but appears only in the current tab.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("3011", tripId(0));
        assertEquals("3002", tripId(9));
        assertEquals("3001", tripId(10));

        // With all 11 past trips shown, the next click is expected only to toast. The toast is
        // read straight after the click, with no wait for a response.
        activity.findViewById(R.id.btnLoadMore).performClick();
        assertEquals("No more data to load....", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pastTripOpensItsDetails() {
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PastTripDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3011", next.getStringExtra("TRIP_ID"));
    }

    @Test
    public void currentTripOpensTheLiveTripScreenWithItsCabPlate() {
        // Switches to the current tab first, so the only row is the running trip 3012.
        clickAndWait(R.id.btnCurrentTrip);
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3012", next.getStringExtra("TRIP_ID"));
        assertEquals("KA04GH4567", next.getStringExtra("CAB_PLATE"));
    }
}
