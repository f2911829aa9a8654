package io.dranetec.lib.consumer.model;

import com.google.gson.annotations.SerializedName;

import io.dranetec.lib.common.model.HTTask;

import java.util.Arrays;

/**
 * One answer of the tracking API: a task's GPS logs with its last known location, or a task list
 * in results.
 */
public class TaskResponse {

    @SerializedName("gps_logs")
    private GPSLog[] gpsLogs;

    @SerializedName("last_known_location")
    private GPSLog lastKnownLocation;

    @SerializedName("results")
    private HTTask[] results;

    public GPSLog[] getGpsLogs() {
        return gpsLogs;
    }

    public GPSLog getLastKnownLocation() {
        return lastKnownLocation;
    }

    public HTTask[] getResults() {
        return results;
    }

    @Override
    public String toString() {
        return "TaskResponse{gpsLogs=" + Arrays.toString(gpsLogs) + ", lastKnownLocation="
                + lastKnownLocation + ", results=" + Arrays.toString(results) + '}';
    }
}
