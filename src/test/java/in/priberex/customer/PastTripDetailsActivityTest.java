/*
 * Drives PastTripDetailsActivity under Robolectric against the local server that setUp starts.
 * Each test calls open first, which stores a seeded passenger as signed in and launches the screen
 * with a TRIP_ID extra. It then takes the GoogleMap and waits until both trip markers are drawn,
 * after which the test reads text views and map shapes.
 */
package in.priberex.customer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PastTripDetailsActivityTest {

    /**
     * Set by open, so a test must call open before reading activity or map.
     */
    private PastTripDetailsActivity activity;
    private GoogleMap map;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private void open(String passengerId, String tripId) {
        TestSupport.signInAs(RuntimeEnvironment.getApplication(), passengerId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PastTripDetailsActivity.class)
                .putExtra("TRIP_ID", tripId);
        activity = Robolectric.buildActivity(PastTripDetailsActivity.class, intent).setup().get();
        map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // Two markers mark the trip response as handled; checking any earlier would read empty
        // views and a bare map.
        TestSupport.waitFor(() -> map.getMarkers().size() == 2);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Trip 1001: a Sedan, 20 minutes along five recorded points 0.009 degrees of latitude apart. */
    @Test
    public void showsThePastTripWithBothMarkersAndThePath() {
        open("1", "1001");
        assertEquals("Trip Details for Trip ID : PRX1001", activity.getTitle().toString());
        assertEquals("MG Road, Bengaluru", text(R.id.tvStartAdd));
        // Worked: 50 + 11 × 4.00 = 44, plus 2 × 20 = 40, gives 134.
        assertEquals("Rs.134 /-", text(R.id.tvTripFare)); // 50 + 11 x 4.00 km + 2 x 20 min
        assertEquals("4.00", text(R.id.tvTripMileage));
        assertEquals("20", text(R.id.tvTripDuration));
        assertEquals("KA03EF3456", text(R.id.txtCabPlateNumber));

        // Marker 0 is the start point and marker 1 the end point, the last recorded point.
        assertEquals(new LatLng(12.93, 77.6), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(12.966, 77.6), map.getMarkers().get(1).getPosition());
        // Five recorded points give four segments. The second point of the first segment is 12.93
        // + 0.009 = 12.939, and that of the last is 12.93 + 4 × 0.009 = 12.966, the end marker.
        assertEquals(4, map.getPolylines().size());
        assertEquals(new LatLng(12.939, 77.6), map.getPolylines().get(0).getPoints().get(1));
        assertEquals(new LatLng(12.966, 77.6), map.getPolylines().get(3).getPoints().get(1));
    }

    @Test
    public void femalePassengerGetsThePinkLayout() {
        // Passenger 2 gets the pink layout. The only thing checked is the background colour of the
        // first child under the content view, read as a ColorDrawable.
        open("2", "2001");
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(activity.getResources().getColor(R.color.pink_light),
                ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // Trip 2001 yields two segments, so three recorded points if it follows the same
        // one-segment-per-pair pattern as trip 1001.
        assertEquals(2, map.getPolylines().size());
    }
}
