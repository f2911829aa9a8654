/*
 * Drives TripViewActivity through a live trip. open books a trip through LiveTrips and passes the
 * driver's ACCEPT result to LiveTrips.accepted. It then applies any further driver steps, builds
 * the screen and waits for the cab marker titled with the plate. The screen polls the server for
 * the trip's status. Tests change the driver's status with LiveTrips.driver, then call repoll so
 * the screen polls at once. After that they wait for markers, route lines, dialogs or the screen
 * finishing. controller is kept so tearDown can stop polling, and Store is read while holding the
 * Store.class lock.
 */
package in.priberex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.SharedPrefUtil;
import in.priberex.customer.view.SlideButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class TripViewActivityTest {

    private Application app;
    private String tripId;
    /**
     * Stays null in a test that never builds the screen, hence the check in tearDown.
     */
    private ActivityController<TripViewActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** Stops the screen's poll timer, which would outlive the test. */
    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** A trip of this type accepted by the driver and moved on by the steps, and the screen open on it. */
    private TripViewActivity open(String tripType, String... steps) throws Exception {
        // book returns the new trip's id, which every later LiveTrips.driver call and Store read
        // uses.
        tripId = LiveTrips.book(tripType);
        LiveTrips.accepted(app, tripId, LiveTrips.driver(tripId, "ACCEPT", 12.98, 77.60));
        // Every extra step is recorded at the same point, 12.9716, 77.5946.
        for (String step : steps) LiveTrips.driver(tripId, step, 12.9716, 77.5946);
        controller = Robolectric.buildActivity(TripViewActivity.class).setup();
        // The cab marker appears only after the first status answer, so this waits for the
        // screen's first poll.
        TestSupport.waitFor(() -> cab(controller.get()) != null);
        return controller.get();
    }

    /** The passenger leaves the screen and comes back: polling restarts with a poll at once. */
    private void repoll() {
        controller.pause().stop().restart().resume();
    }

    @Test
    public void pollMovesCabThroughArrivedStartedAndCompletedToInvoice() throws Exception {
        TripViewActivity activity = open("ride");
        // 12.98 is the latitude given with the ACCEPT step.
        assertEquals(12.98, cab(activity).getPosition().latitude, 1e-9);

        LiveTrips.driver(tripId, "WAITING", 12.9717, 77.5947);
        repoll();
        // Exact equality works because the marker is expected to carry the latitude exactly as the
        // driver step sent it.
        TestSupport.waitFor(() -> cab(activity).getPosition().latitude == 12.9717);
        assertEquals("Your Co-Rider Has Arrived!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The options menu is built by hand with a MenuBuilder. Selecting map_route once turns its
        // title to "Route Off".
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.map_route));
        assertEquals("Route Off", menu.findItem(R.id.map_route).getTitle().toString());

        LiveTrips.driver(tripId, "ACTIVE", 12.9600, 77.6000);
        repoll();
        // One route line appears once the trip is active. In the parcel test, where map_route is
        // never selected, none appears.
        TestSupport.waitFor(() -> map(activity).getPolylines().size() == 1);
        assertEquals(12.96, cab(activity).getPosition().latitude, 1e-9);
        assertEquals("Your Trip Started", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sliderPanic).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sliderCancelTrip).getVisibility());
        Polyline route = map(activity).getPolylines().get(0);
        // The route runs from the destination, point 0, to the source, point 1. Both are compared
        // within 1e-4 degrees.
        assertNear(new LatLng(LiveTrips.DEST_LAT, LiveTrips.DEST_LNG), route.getPoints().get(0));
        assertNear(new LatLng(LiveTrips.SRC_LAT, LiveTrips.SRC_LNG), route.getPoints().get(1));

        LiveTrips.driver(tripId, "COMPLETED", 12.9352, 77.6245);
        repoll();
        // COMPLETED makes the screen finish and start the invoice for the same trip.
        TestSupport.waitFor(activity::isFinishing);
        Intent invoice = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripInvoiceActivity.class.getName(), invoice.getComponent().getClassName());
        assertEquals(tripId, invoice.getStringExtra("TRIP_ID"));
    }

    @Test
    public void passengerCancelsBySliding() throws Exception {
        TripViewActivity activity = open("ride");
        slide(activity, R.id.sliderCancelTrip);
        // The cancel slide makes the server mark the trip CANCELLED. The screen then shows this
        // message, and OK finishes it with the stored status back at IDLE.
        TestSupport.waitFor(() -> "Your trip has been canceled".equals(message()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);

        assertEquals(Constants.TRIP_STATUS.IDLE, SharedPrefUtil.getTripStatus(app));
        assertEquals("CANCELLED", tripStatus());
    }

    @Test
    public void cancelRefusedOnceTheTripHasStartedKeepsTheScreen() throws Exception {
        TripViewActivity activity = open("ride");
        // The server moves to ACTIVE, but the screen has not polled again. So the cancel slider is
        // still shown, and the server refuses the cancel.
        LiveTrips.driver(tripId, "WAITING", 12.9716, 77.5946);
        LiveTrips.driver(tripId, "ACTIVE", 12.9716, 77.5946);
        slide(activity, R.id.sliderCancelTrip);
        // The progress dialog shown by the slide closes once the refusal arrives, so its closing
        // marks the response as handled.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !progress.isShowing());

        // message() is null when no alert is showing, so this passes both with no dialog and with
        // a different one.
        assertFalse("Your trip has been canceled".equals(message()));
        assertFalse(activity.isFinishing());
        assertEquals("ACTIVE", tripStatus());
    }

    @Test
    public void panicSlideAlertsWithThePassengersPlace() throws Exception {
        // The location is stored as floats. 12.95f widened to a double is not exactly 12.95, hence
        // the 1e-4 tolerance below.
        SharedPrefUtil.setLocation(app, 12.95f, 77.61f);
        TripViewActivity activity = open("ride", "WAITING", "ACTIVE");
        // The trip is already ACTIVE when the screen opens, so the first poll is what should
        // reveal the panic slider.
        TestSupport.waitFor(() -> activity.findViewById(R.id.sliderPanic).getVisibility() == View.VISIBLE);

        slide(activity, R.id.sliderPanic);
        TestSupport.waitFor(() -> "PANIC!".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.class) {
            assertEquals(12.95, Store.trip(tripId).getAsJsonObject("panic").get("lat").getAsDouble(), 1e-4);
        }
    }

    @Test
    public void driverAbortShowsTheReasonAndClosesOnOk() throws Exception {
        TripViewActivity activity = open("ride", "ABORTED");
        // Only the end of the message is checked, which carries the driver's reason.
        TestSupport.waitFor(() -> message() != null && message().endsWith("Reason:Flat tyre"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);

        assertEquals(Constants.TRIP_STATUS.IDLE, SharedPrefUtil.getTripStatus(app));
    }

    @Test
    public void parcelTripStartShowsNoSliderAndNoRouteWhenRouteIsOff() throws Exception {
        TripViewActivity activity = open("parcel");
        LiveTrips.driver(tripId, "WAITING", 12.9716, 77.5946);
        LiveTrips.driver(tripId, "ACTIVE", 12.9600, 77.6000);
        repoll();
        // Exact comparison again, against the latitude of the last ACTIVE step.
        TestSupport.waitFor(() -> cab(activity).getPosition().latitude == 12.96);

        assertEquals(View.GONE, activity.findViewById(R.id.sliderPanic).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sliderCancelTrip).getVisibility());
        // Once active, the current task id switches to the drop task for this trip.
        assertEquals("drop-" + tripId, SharedPrefUtil.getDranetecCurrentTaskId(app));
        assertEquals(0, map(activity).getPolylines().size());
    }

    @Test
    public void currentTripOpensWithNoStoredDriverForAPassengerWithoutGender() throws Exception {
        // Built without open so the screen can be given explicit extras. No driver is stored, and
        // the stored passenger has no gender.
        tripId = LiveTrips.book("ride");
        LiveTrips.accepted(app, tripId, LiveTrips.driver(tripId, "ACCEPT", 12.98, 77.60));
        LiveTrips.driver(tripId, "WAITING", 12.9716, 77.5946);
        LiveTrips.driver(tripId, "ACTIVE", 12.9600, 77.6000);
        SharedPrefUtil.setDriver(app, null);
        JsonObject passenger = Store.PASSENGERS.get("1").deepCopy();
        passenger.remove("gender");
        SharedPrefUtil.setPassenger(app, passenger.toString());

        controller = Robolectric.buildActivity(TripViewActivity.class, new Intent(app, TripViewActivity.class)
                .putExtra("TRIP_ID", tripId).putExtra("CAB_PLATE", "KA01AB1234")).setup();
        TripViewActivity activity = controller.get();
        // The cab is found by the plate passed as CAB_PLATE. Its latitude must reach 12.96, the
        // last ACTIVE step, before the checks run.
        TestSupport.waitFor(() -> cab(activity) != null && cab(activity).getPosition().latitude == 12.96);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sliderPanic).getVisibility());
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.shareMyETA).isVisible());
    }

    /** A finger drags the slider's thumb to the far end and lets go. */
    private static void slide(TripViewActivity activity, int id) {
        SlideButton slider = (SlideButton) activity.findViewById(id);
        // The width is zero until the slider has been laid out, and the drag needs real bounds.
        TestSupport.waitFor(() -> slider.getWidth() > 0);
        Rect thumb = slider.getThumb().getBounds();
        // x is the thumb's centre in the slider's own coordinates: left padding plus the thumb's
        // centre, minus the thumb offset. y is the vertical middle.
        float x = slider.getPaddingLeft() + thumb.centerX() - slider.getThumbOffset(), y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves to the right edge 100 ms after the press and releases there at 200 ms, a
        // full-length drag.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
    }

    private static GoogleMap map(TripViewActivity activity) {
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.trip_map)).getMap();
    }

    /** The cab's marker, titled with its plate. */
    private static Marker cab(TripViewActivity activity) {
        // Only the cab marker carries this title. Null is returned until it is drawn, which open
        // and other waits rely on.
        for (Marker marker : map(activity).getMarkers())
            if ("KA01AB1234".equals(marker.getTitle())) return marker;
        return null;
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when there is no alert or it was dismissed. String.valueOf turns a null message
        // into the text "null".
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private String tripStatus() {
        synchronized (Store.class) {
            return Store.trip(tripId).get("trip_status").getAsString();
        }
    }

    private static void assertNear(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-4);
        assertEquals(expected.longitude, actual.longitude, 1e-4);
    }
}
