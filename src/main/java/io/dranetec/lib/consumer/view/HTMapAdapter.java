package io.dranetec.lib.consumer.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells an HTMapFragment what to track and how to draw it; apps override what they need. The
 * show switches are for views this fragment does not draw: it shows only the hero markers.
 */
public class HTMapAdapter {

    /** Hero icon meaning the map's default marker. */
    public static final int DEFAULT_HERO_MARKER_ICON = 0;

    private HTMapFragment mapFragment;

    public HTMapAdapter(Context mContext) {
    }

    /** Set by HTMapFragment.setHTMapAdapter. */
    void setMapFragment(HTMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    /** Makes the fragment read the adapter again. */
    public void notifyDataSetChanged() {
        if (mapFragment != null) {
            mapFragment.onAdapterChanged();
        }
    }

    public List<String> getTaskIDsToTrack(HTMapFragment mapFragment) {
        return new ArrayList<>();
    }

    /** A drawable resource id, or DEFAULT_HERO_MARKER_ICON. */
    public int getHeroMarkerIconForTaskID(HTMapFragment mapFragment, String taskID) {
        return DEFAULT_HERO_MARKER_ICON;
    }

    public boolean showOrderStatusToolbar(HTMapFragment mapFragment) {
        return true;
    }

    public boolean showSourceMarkerForTaskID(HTMapFragment mapFragment, String taskID) {
        return true;
    }

    public boolean showAddressInfoViewForTaskID(HTMapFragment mapFragment, String taskID) {
        return true;
    }

    public boolean showDriverInfoForTaskID(HTMapFragment mapFragment, String taskID) {
        return true;
    }

    public boolean showTaskSummaryForTaskID(HTMapFragment mapFragment, String taskID) {
        return true;
    }
}
