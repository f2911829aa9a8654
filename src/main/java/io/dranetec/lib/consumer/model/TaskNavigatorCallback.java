/*
 * Receives each point TaskNavigator wants shown, with the task id, the navigator and the animation
 * duration in milliseconds.
 */
package io.dranetec.lib.consumer.model;

import com.google.android.gms.maps.model.LatLng;

public interface TaskNavigatorCallback {
    public void moveToLocationWithTimeInterval(String taskID, TaskNavigator taskNavigator,
                                               LatLng location, long timeInMillis);
}
