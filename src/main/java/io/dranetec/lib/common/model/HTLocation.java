/*
 * Holds a point as Gson reads it from GeoJSON.
 */
package io.dranetec.lib.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * A GeoJSON point: coordinates are [longitude, latitude].
 */
public class HTLocation {

    @SerializedName("type")
    private String type;

    /**
     * Index 0 is longitude and index 1 is latitude, the reverse of LatLng's order, so swap them
     * when building one.
     */
    @SerializedName("coordinates")
    private double[] coordinates;

    public double[] getCoordinates() {
        return coordinates;
    }

    @Override
    public String toString() {
        return "HTLocation{type='" + type + "', coordinates=" + Arrays.toString(coordinates) + '}';
    }
}
