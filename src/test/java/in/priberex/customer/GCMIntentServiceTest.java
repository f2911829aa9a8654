/*
 * Exercises GCMIntentService by booking a trip into the Store, moving it on through the server's
 * DRIVER_UPDATE call, wrapping the answer as a GCM receive intent and delivering it with
 * LiveTrips. Each test then checks what the service left behind: the activity it started, trip
 * status and task ids in SharedPrefUtil, or a posted notification. setUp starts the server and
 * signs in passenger 1; the last test clears that sign-in to show a push is then ignored.
 */
package in.priberex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signInAs(app, "1");
    }

    @Test
    public void acceptPushStoresDriverAndTasksAndOpensTripView() throws Exception {
        String tripId = LiveTrips.book("ride");
        LiveTrips.deliver(LiveTrips.push(LiveTrips.driver(tripId, "ACCEPT", 12.98, 77.60)));
        // Only the first started activity is taken off the application's queue.
        Intent started = startedActivity();

        assertEquals(TripViewActivity.class.getName(), started.getComponent().getClassName());
        // Both task ids come from the trip book() created, whose pickup_task_id and drop_task_id
        // are the trip id with pickup- and drop- in front.
        assertEquals("pickup-" + tripId, SharedPrefUtil.getDranetecPickupTaskId(app));
        assertEquals("drop-" + tripId, SharedPrefUtil.getDranetecDropTaskId(app));
        // The started intent is reused so the trip view opens with the extras the service gave it;
        // the controller is torn down at the end of the test.
        ActivityController<TripViewActivity> screen = Robolectric.buildActivity(TripViewActivity.class, started).setup();
        assertEquals("Cab arriving", screen.get().getSupportActionBar().getTitle().toString());
        assertEquals("Name : Suresh Rao\nCab : Pulsar 150-KA01AB1234",
                ((TextView) screen.get().findViewById(R.id.tvDriverInfo)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void noCabPushSendsPassengerHome() throws Exception {
        String tripId = LiveTrips.book("ride");
        // Setting PENDING first makes the later IDLE assertion show that the push changed the
        // status.
        SharedPrefUtil.setTripStatus(app, Constants.TRIP_STATUS.PENDING);
        LiveTrips.deliver(LiveTrips.push(LiveTrips.driver(tripId, "NO_CAB", 0, 0)));

        assertEquals(HomeActivity.class.getName(), startedActivity().getComponent().getClassName());
        assertEquals(Constants.TRIP_STATUS.IDLE, SharedPrefUtil.getTripStatus(app));
    }

    @Test
    public void pushWithMsgShowsNotification() throws Exception {
        String tripId = LiveTrips.book("ride");
        // The trip is accepted without delivering that push, so the WAITING update is the only
        // push the service handles.
        LiveTrips.driver(tripId, "ACCEPT", 12.98, 77.60);
        JSONObject arrived = LiveTrips.driver(tripId, "WAITING", 12.9716, 77.5946);
        LiveTrips.deliver(LiveTrips.push(arrived));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Exactly one notification must be posted, and its text must be the MSG of the delivered
        // answer.
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(arrived.getString("MSG"), shadowOf(shown).getContentText().toString());
    }

    @Test
    public void pushIsDroppedWhenNobodyIsSignedIn() throws Exception {
        SharedPrefUtil.setClear(app);
        // A hand-built push with MSG and DATA, delivered while nobody is signed in.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("MSG", "hello")
                .putExtra("DATA", "{\"notification_id\":2}");
        LiveTrips.deliver(push);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
        // Neither a notification nor an activity start may result.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Intent startedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }
}
