package io.dranetec.lib.consumer.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import io.dranetec.lib.consumer.model.TaskNavigator;
import io.dranetec.lib.consumer.model.TaskNavigatorCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map showing one hero marker per tracked task, moved by that task's TaskNavigator. The
 * adapter says which tasks to track; notifyDataSetChanged on it applies a change.
 */
public class HTMapFragment extends Fragment implements TaskNavigatorCallback {

    private MapView mapView;
    private HTMapAdapter adapter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, TaskNavigator> navigators = new HashMap<>();
    private final Map<String, Marker> heroMarkers = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapView == null) mapView = new MapView(inflater.getContext());
        return mapView;
    }

    /** Null until the fragment's view exists. */
    public GoogleMap getMap() {
        return mapView == null ? null : mapView.getMap();
    }

    public void setHTMapAdapter(HTMapAdapter adapter) {
        this.adapter = adapter;
        adapter.setMapFragment(this);
    }

    /** Starts a navigator for each newly listed task and stops those no longer listed. */
    void onAdapterChanged() {
        List<String> taskIDs = adapter.getTaskIDsToTrack(this);
        if (taskIDs == null) taskIDs = new ArrayList<>();
        for (String taskID : new ArrayList<>(navigators.keySet())) {
            if (!taskIDs.contains(taskID)) stopTracking(taskID);
        }
        for (String taskID : taskIDs) {
            if (!navigators.containsKey(taskID)) {
                navigators.put(taskID, new TaskNavigator(taskID, this, getActivity(), mainHandler));
            }
        }
    }

    private void stopTracking(String taskID) {
        navigators.remove(taskID).stopPollers();
        Marker marker = heroMarkers.remove(taskID);
        if (marker != null) marker.remove();
    }

    /** The map stand-in does not animate: the marker is set at the new place at once. */
    @Override
    public void moveToLocationWithTimeInterval(String taskID, TaskNavigator taskNavigator,
                                               LatLng location, long timeInMillis) {
        // A point posted before its task was stopped is dropped.
        if (navigators.get(taskID) != taskNavigator || getMap() == null) return;
        Marker marker = heroMarkers.get(taskID);
        if (marker == null) {
            heroMarkers.put(taskID, getMap().addMarker(new MarkerOptions().position(location)
                    .icon(heroIcon(taskID))));
        } else {
            marker.setPosition(location);
        }
    }

    private BitmapDescriptor heroIcon(String taskID) {
        int icon = adapter.getHeroMarkerIconForTaskID(this, taskID);
        return icon == HTMapAdapter.DEFAULT_HERO_MARKER_ICON
                ? BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)
                : BitmapDescriptorFactory.fromResource(icon);
    }

    @Override
    public void onDestroy() {
        for (String taskID : new ArrayList<>(navigators.keySet())) stopTracking(taskID);
        super.onDestroy();
    }
}
