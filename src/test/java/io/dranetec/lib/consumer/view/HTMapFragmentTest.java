/*
 * Hosts an HTMapFragment in a bare FragmentActivity and feeds it one task through an HTMapAdapter
 * whose tracked list the test can change, after seeding Store with that task's points. It then
 * watches the map. One hero marker appears, moves to a point recorded after the replay began,
 * stays put and uses the adapter's icon, and it is removed once the adapter tracks nothing.
 */
package io.dranetec.lib.consumer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import in.priberex.customer.R;
import in.priberex.customer.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Store;

/** The fragment's TaskNavigator replaying a task's points from the tracking API onto the map. */
@RunWith(RobolectricTestRunner.class)
public class HTMapFragmentTest {

    /**
     * Builds one log as the tracking API serves it: a GeoJSON Point whose coordinates are [lng,
     * lat], so lng is added first.
     */
    private static JsonObject point(String id, String recordedAt, double lat, double lng) {
        JsonObject location = new JsonObject();
        location.addProperty("type", "Point");
        JsonArray lngLat = new JsonArray();
        lngLat.add(lng);
        lngLat.add(lat);
        location.add("coordinates", lngLat);
        JsonObject log = new JsonObject();
        log.addProperty("id", id);
        log.addProperty("recorded_at", recordedAt);
        log.add("location", location);
        return log;
    }

    @Test
    public void heroMarkerReplaysPointsThenOnesRecordedLaterAndGoesWhenUntracked() {
        TestSupport.startServer();
        // The nanoTime suffix gives each run its own task id, so logs stored under earlier runs'
        // ids are not mixed in.
        final String task = "replay-" + System.nanoTime();
        synchronized (Store.class) {
            Store.logs(task).add(point("r1", "2026-12-17T10:00:00.000Z", 12.90, 77.50));
            Store.logs(task).add(point("r2", "2026-12-17T10:00:01.000Z", 12.91, 77.51));
        }
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HTMapFragment fragment = new HTMapFragment();
        // commitNow attaches the fragment synchronously, so its view is in place before getMap is
        // called below.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final List<String> tracked = new ArrayList<>();
        tracked.add(task);
        HTMapAdapter adapter = new HTMapAdapter(host.get()) {
            @Override
            public List<String> getTaskIDsToTrack(HTMapFragment mapFragment) {
                return tracked;
            }

            @Override
            public int getHeroMarkerIconForTaskID(HTMapFragment mapFragment, String taskID) {
                return R.drawable.map_bike;
            }
        };
        fragment.setHTMapAdapter(adapter);
        adapter.notifyDataSetChanged();

        final GoogleMap map = fragment.getMap();
        // getMarkers lists only markers not removed, so a count of 1 means a single hero marker is
        // shown.
        TestSupport.waitFor(() -> map.getMarkers().size() == 1);
        // Recorded while the replay waits the 1 s gap to r2: fetched with min_time after r2.
        synchronized (Store.class) {
            Store.logs(task).add(point("r3", "2026-12-17T10:00:01.300Z", 12.92, 77.52));
        }
        final LatLng r3 = new LatLng(12.92, 77.52);
        TestSupport.waitFor(() -> r3.equals(map.getMarkers().get(0).getPosition()));
        // It stays there: no point is fetched twice.
        final long settled = System.currentTimeMillis() + 800;
        TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(1, map.getMarkers().size());
        assertEquals(r3, map.getMarkers().get(0).getPosition());
        assertEquals(R.drawable.map_bike, map.getMarkers().get(0).getIcon().resourceId);

        tracked.clear();
        adapter.notifyDataSetChanged();
        // Checked with no wait, so the marker must go within the notifyDataSetChanged call itself.
        assertTrue(map.getMarkers().isEmpty());
        host.pause().stop().destroy();
    }
}
