/*
 * Holds one GPS fix read from JSON by Gson, with snake_case keys mapped to fields through
 * SerializedName; it has only getters.
 */
package io.dranetec.lib.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * A position with the fix's accuracy, speed, bearing and altitude; any of these may be null.
 */
public class HTGPSLocation {

    @SerializedName("location")
    private HTLocation location;

    /**
     * These are boxed Double rather than double, so a key missing from the JSON reads as null
     * instead of 0.
     */
    @SerializedName("location_accuracy")
    private Double locationAccuracy;

    @SerializedName("speed")
    private Double speed;

    @SerializedName("bearing")
    private Double bearing;

    @SerializedName("altitude")
    private Double altitude;

    public HTLocation getLocation() {
        return location;
    }

    public Double getLocationAccuracy() {
        return locationAccuracy;
    }

    public Double getSpeed() {
        return speed;
    }

    public Double getBearing() {
        return bearing;
    }

    public Double getAltitude() {
        return altitude;
    }
}
