/*
 * Checks the HTMapFragment tracking map in TripViewActivity. It must show exactly one cab marker
 * at the driver's latest point, following the pickup task and then the drop task once the trip
 * starts. The first test reopens the screen with pause, stop, restart and resume so a fresh status
 * check sees the started trip. The second builds the screen from the intent a delivered push
 * started, with the current task preset to pickup, and checks that it stays on drop. Each test
 * destroys its controller at the end.
 */
package in.priberex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import in.priberex.customer.utils.SharedPrefUtil;

import io.dranetec.lib.consumer.view.HTMapFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The trip view's tracking map: the cab's points as the driver side records them. */
@RunWith(RobolectricTestRunner.class)
public class TripViewTrackingTest {

    @Test
    public void cabMarkerFollowsThePickupTaskThenTheDropTaskOnceTheTripStarts() throws Exception {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        String tripId = LiveTrips.book("ride");
        LiveTrips.accepted(app, tripId, LiveTrips.driver(tripId, "ACCEPT", 12.980, 77.600));
        // A second ACCEPT point moves the driver; the marker must follow it rather than stay at
        // 12.980, 77.600.
        LiveTrips.driver(tripId, "ACCEPT", 12.975, 77.598);
        ActivityController<TripViewActivity> controller = Robolectric.buildActivity(TripViewActivity.class).setup();
        final GoogleMap map = ((HTMapFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.htMapfragment)).getMap();
        // onlyMarkerAt needs exactly one marker, so a leftover marker from the first point also
        // fails the wait.
        TestSupport.waitFor(() -> onlyMarkerAt(map, 12.975, 77.598));
        // The booked cab type is Bike.
        assertEquals(R.drawable.map_bike, map.getMarkers().get(0).getIcon().resourceId);

        LiveTrips.driver(tripId, "WAITING", 12.9716, 77.5946);
        LiveTrips.driver(tripId, "ACTIVE", 12.965, 77.600);
        // Two ACTIVE points are recorded; the marker is expected only at the latest one, 12.960,
        // 77.605.
        LiveTrips.driver(tripId, "ACTIVE", 12.960, 77.605);
        // Back on the screen, the first status check finds the trip started.
        controller.pause().stop().restart().resume();
        TestSupport.waitFor(() -> onlyMarkerAt(map, 12.960, 77.605));
        // The cab icon stays the bike after the switch to the drop task.
        assertEquals(R.drawable.map_bike, map.getMarkers().get(0).getIcon().resourceId);
        controller.pause().stop().destroy();
    }

    @Test
    public void screenOpenedByTheStartPushStaysOnTheDropTask() throws Exception {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        String tripId = LiveTrips.book("ride");
        LiveTrips.accepted(app, tripId, LiveTrips.driver(tripId, "ACCEPT", 12.980, 77.600));
        // As the accept screen left it.
        SharedPrefUtil.setDranetecCurrentTaskId(app, "pickup-" + tripId);
        LiveTrips.driver(tripId, "WAITING", 12.9716, 77.5946);
        LiveTrips.driver(tripId, "ACTIVE", 12.965, 77.600);
        // A push is built from the last ACTIVE step and delivered. The app's next started activity
        // is the trip view that push opened.
        LiveTrips.deliver(LiveTrips.push(LiveTrips.driver(tripId, "ACTIVE", 12.960, 77.605)));
        ActivityController<TripViewActivity> controller = Robolectric.buildActivity(TripViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        final GoogleMap map = ((HTMapFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.htMapfragment)).getMap();
        TestSupport.waitFor(() -> onlyMarkerAt(map, 12.960, 77.605));
        // Time for the answer to the screen's first trackTask, which must not switch back.
        Thread.sleep(1000);
        // After the sleep, the main looper runs any late callbacks, such as the trackTask answer,
        // before the marker is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onlyMarkerAt(map, 12.960, 77.605));
        // The current task id must still be the drop task, not the pickup preset.
        assertEquals("drop-" + tripId, SharedPrefUtil.getDranetecCurrentTaskId(app));
        controller.pause().stop().destroy();
    }

    private static boolean onlyMarkerAt(GoogleMap map, double lat, double lng) {
        List<Marker> markers = map.getMarkers();
        // LatLng equality is exact, so the marker must sit precisely at the given point.
        return markers.size() == 1 && new LatLng(lat, lng).equals(markers.get(0).getPosition());
    }
}
