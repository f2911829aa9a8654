/*
 * Represents one GPS point as Gson reads it: the inherited location fields plus a server id, the
 * recorded_at timestamp string and a flag telling the client to fetch more points.
 * getRecordedAtDate turns the timestamp into a Date by picking a UTC ISO-8601 pattern from the
 * string's length, and returns null when parsing fails. TaskNavigator uses that Date to space the
 * animation between consecutive points.
 */
package io.dranetec.lib.consumer.model;

import com.google.gson.annotations.SerializedName;

import io.dranetec.lib.common.model.HTGPSLocation;
import io.dranetec.lib.common.util.HTLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GPSLog extends HTGPSLocation {

    private static final String TAG = GPSLog.class.getSimpleName();

    @SerializedName("id")
    private String id;

    @SerializedName("recorded_at")
    private String recordedAt;

    /**
     * A Boolean rather than a boolean, so an absent field stays null; callers treat null as false.
     */
    @SerializedName("fetch_next_points")
    private Boolean fetchNextPoints;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecordedAt() {
        return recordedAt;
    }

    public void setRecordedAt(String recordedAt) {
        this.recordedAt = recordedAt;
    }

    public Boolean isFetchNextPoints() {
        return fetchNextPoints;
    }

    public void setFetchNextPoints(Boolean fetchNextPoints) {
        this.fetchNextPoints = fetchNextPoints;
    }

    public Date getRecordedAtDate() {
        DateFormat df;
        String tempCreatedAt;
        // recordedAt must be non-null here; its length alone chooses the pattern.
        int length = recordedAt.length();
        switch (length) {
            // yyyy-MM-ddTHH:mmZ, with minutes only, is 17 characters.
            case 17:
                df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
                tempCreatedAt = recordedAt;
                break;
            // Adding seconds gives 20 characters, and adding a three-digit fraction gives 24.
            case 20:
                df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                tempCreatedAt = recordedAt;
                break;
            case 24:
                df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                tempCreatedAt = recordedAt;
                break;
            // A six-digit fraction makes 27 characters; cutting the last four (three digits and
            // the Z) and re-adding Z leaves the 24-character millisecond form.
            case 27:
                df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                tempCreatedAt = recordedAt.substring(0, recordedAt.length() - 4) + "Z";
                break;
            // Any other length is still tried as the millisecond form; a mismatch throws
            // ParseException, which is logged, and null is returned.
            default:
                df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                tempCreatedAt = recordedAt;
                break;
        }

        TimeZone tz = TimeZone.getTimeZone("UTC");
        // The Z in each pattern is a quoted literal, not a zone field, so the zone must be set to
        // UTC explicitly or the local zone would be assumed.
        df.setTimeZone(tz);

        Date date = null;
        try {
            date = df.parse(tempCreatedAt);
        } catch (ParseException e) {
            HTLog.e(TAG, e.getMessage(), e);
        }
        return date;
    }

    @Override
    public String toString() {
        return "GPSLog{" +
                "location=" + getLocation() +
                ", locationAccuracy=" + getLocationAccuracy() +
                ", speed=" + getSpeed() +
                ", bearing=" + getBearing() +
                ", altitude=" + getAltitude() +
                ", id=" + id +
                ", recordedAt='" + recordedAt + '\'' +
                ", fetchNextPoints=" + fetchNextPoints +
                '}';
    }
}
