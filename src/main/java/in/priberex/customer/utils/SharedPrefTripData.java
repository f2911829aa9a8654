/*
 * Keeps the current trip's state in a private preference file named "TripData": a record id, a
 * selected cab index, source and destination coordinates, and a trip text. Each setter opens the
 * file and writes one or two values with commit, which returns only after the write finishes. Each
 * getter reads the value back with a fallback when it is missing. setClear wipes every key in this
 * file at once.
 */
package in.priberex.customer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

public class SharedPrefTripData {
	public static String PREF_NAME = "TripData";

	/**
	 * These strings are the names stored on disk, so renaming one makes values saved under the old
	 * name unreadable.
	 */
	private static String key_id = "id";
	private static String key_srcLatitude = "srcLatitude";
	private static String key_srcLongitude = "srcLongitude";
	private static String key_cab_booked = "cab_booked";
	private static String key_destLatitude = "destLatitude";
	private static String key_destLongitude = "destLongitude";
	private static String key_trip_data = "trip_data";
	private static String key_sel_cab_index = "sel_cab_index";

	public static void setkey_id(Context context, String key_value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(key_id, key_value).commit();
	}

	public static String getkey_id(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.getString(key_id, "");
	}

	public static void setkey_sel_cab_index(Context context, int key_value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		settings.edit().putInt(key_sel_cab_index, key_value).commit();
	}

	public static int getkey_sel_cab_index(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// -1 comes back when no index has been saved, which keeps it apart from any real position
		// of 0 or above.
		return settings.getInt(key_sel_cab_index, -1);
	}

	public static void setClear(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		settings.edit().clear().commit();
	}

	// Source Location
	public static void setSrcLocation(Context context, float lat, float longi) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		settings.edit().putFloat(key_srcLatitude, lat).putFloat(key_srcLongitude, longi).commit();
	}

	public static Location getSrcLocation(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

		// With nothing saved, both coordinates fall back to 0, so a missing source reads as 0,0
		// and not as null.
		Location src_loc = new Location("gps");
		src_loc.setLatitude(settings.getFloat(key_srcLatitude, 0));
		src_loc.setLongitude(settings.getFloat(key_srcLongitude, 0));

		return src_loc;
	}

	// Destination Location
	public static void setDestLocation(Context context, float lat, float longi) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Stored as float, so only about seven significant digits survive, and the double read
		// back can differ slightly from the input.
		settings.edit().putFloat(key_destLatitude, lat).putFloat(key_destLongitude, longi).commit();
	}

	public static Location getDestLocation(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

		// Same fallback as the source: an unset destination comes back as 0,0.
		Location dest_loc = new Location("gps");
		dest_loc.setLatitude(settings.getFloat(key_destLatitude, 0));
		dest_loc.setLongitude(settings.getFloat(key_destLongitude, 0));

		return dest_loc;
	}

	//Trip data
	public static void setkey_trip_data(Context context, String key_value) {
		// The trip text is stored exactly as given, and an unset value reads back as an empty
		// string.
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(key_trip_data, key_value).commit();
	}

    public static String getkey_trip_data(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.getString(key_trip_data, "");
	}
}
