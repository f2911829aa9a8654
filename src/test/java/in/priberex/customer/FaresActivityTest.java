/*
 * Checks that the fares screen, for signed-in passenger 1, builds one row per cab type in
 * Store.CAB_TYPES and shows the shared free-km and convenience-fee lines above the per-row rates.
 */
package in.priberex.customer;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class FaresActivityTest {

    @Test
    public void listsOneRowPerCabTypeWithItsRates() {
        TestSupport.startServer();
        TestSupport.signInAs(RuntimeEnvironment.getApplication(), "1");
        final FaresActivity activity = Robolectric.buildActivity(FaresActivity.class).setup().get();
        final LinearLayout rows = (LinearLayout) activity.findViewById(R.id.lyFares);
        // Rows appear only after the fare data arrives, so the count is polled before any row is
        // read.
        TestSupport.waitFor(() -> rows.getChildCount() > 0);

        assertEquals(Store.CAB_TYPES.size(), rows.getChildCount());
        assertEquals("Free kms in Base Fare : 2", text(activity.findViewById(R.id.txtFreeKm)));
        assertEquals("Convenience Fee : 5.5", text(activity.findViewById(R.id.txtConvenienceFee)));
        // Row index 2 is expected to be Sedan, so this check depends on the order of
        // Store.CAB_TYPES.
        assertEquals("Type : Sedan", text(rows.getChildAt(2).findViewById(R.id.txtName)));
        assertEquals("Kilometer rate : 11", text(rows.getChildAt(2).findViewById(R.id.txtKilometerRate)));
    }

    /**
     * Takes Object so findViewById results can be passed straight in; a view that is not a
     * TextView fails with ClassCastException.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
