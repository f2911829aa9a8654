/*
 * Persists the user's session in a private preference file named "CabPassenger": passenger and
 * driver records as JSON text, login fields, a location, a route flag, a push id, a trip status
 * and three task ids. Every setter commits at once, and every getter supplies a default when its
 * key is missing. setClear is where the members work together: it reads five values, empties the
 * file, then writes those five back so they outlast the clear.
 */
package in.priberex.customer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.gson.Gson;

import in.priberex.customer.pojo.Driver;
import in.priberex.customer.pojo.Passenger;

public class SharedPrefUtil {
	public static String PREF_NAME = "CabPassenger";
	/**
	 * These strings are the names stored on disk, so changing one strands values saved under the
	 * old name.
	 */
	private static String KEY_PASSENGER = "passenger";
	private static String KEY_LAST_PASSWORD = "password";
	private static String KEY_DRIVER = "driver";
	private static String KEY_CAB_TYPE = "cabType";
	private static String KEY_LAST_EMAIL = "email";
	private static String KEY_LAST_GENDER = "gender";
	private static String KEY_REMEMBER = "remember";
	private static String KEY_LAT = "latitude";
	private static String KEY_LONGI = "longitude";
    private static String KEY_ROUTE_OPTION = "route_option";
    private static String KEY_GCM_ID = "GCM_id";
    private static String KEY_TRIP_STATUS = "trip_status";
    /**
     * The stored key text differs from these constant names, and only the stored text matters for
     * reading existing data.
     */
    private static String KEY_DRANETEC_PICKUP_TASK_ID = "hyper_track_pickup_task_id";
	private static String KEY_DRANETEC_DROP_TASK_ID = "hyper_track_drop_task_id";
	private static String KEY_DRANETEC_CURRENT_TASK_ID = "hyper_track_current_task_id";

	/**
	 * The passenger is rebuilt from JSON text with Gson, and a missing key gives null, not an
	 * empty object.
	 */
	public static Passenger getPassenger(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String str = settings.getString(KEY_PASSENGER, null);
		Gson gson = new Gson();
		return (str != null) ? gson.fromJson(str, Passenger.class) : null;
	}

	/**
	 * Takes text that is already serialised, so the caller must pass JSON that Gson can map onto
	 * Passenger for getPassenger to read it back.
	 */
	public static void setPassenger(Context context, String p){
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(KEY_PASSENGER, p).commit();
	}

	/**
	 * Same pattern as the passenger: JSON text is rebuilt through Gson, and a missing key gives
	 * null.
	 */
	public static Driver getDriver(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String str = settings.getString(KEY_DRIVER, null);
		Gson gson = new Gson();
		return (str != null) ? gson.fromJson(str, Driver.class) : null;
	}

	/**
	 * Like setPassenger, this expects JSON text matching the Driver shape.
	 */
	public static void setDriver(Context context, String p){
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(KEY_DRIVER, p).commit();
	}

	public static void setCabType(Context context, String key_value)
	{
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(KEY_CAB_TYPE, key_value).commit();
	}

	/**
	 * String getters in this class return an empty string when unset, so callers cannot tell a
	 * missing value from one saved as empty.
	 */
	public static String getCabType(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.getString(KEY_CAB_TYPE, "");
	}

	public static void setLastPassword(Context context, String key_value)
	{
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(KEY_LAST_PASSWORD, key_value).commit();
	}

	public static String getLastPassword(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.getString(KEY_LAST_PASSWORD, "");
	}

	public static void setLastEmail(Context context, String key_value)
	{
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(KEY_LAST_EMAIL, key_value).commit();
	}

	public static String getLastEmail(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.getString(KEY_LAST_EMAIL, "");
	}

	public static void setLastGender(Context context, String key_value)
	{
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(KEY_LAST_GENDER, key_value).commit();
	}

	public static String getLastGender(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.getString(KEY_LAST_GENDER, "");
	}

	public static void setRemember(Context context, boolean key_value)
	{
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		settings.edit().putBoolean(KEY_REMEMBER, key_value).commit();
	}

	/**
	 * The default is false, so an unset flag reads the same as one explicitly turned off.
	 */
	public static boolean getRemember(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(KEY_REMEMBER, false);
	}

	public static String getGCMId(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.getString(KEY_GCM_ID, "");
	}

	public static void setGCMId(Context context, String gcm_id){
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(KEY_GCM_ID, gcm_id).commit();
    }

	/**
	 * Keeps login details and the push id while dropping everything else. For example, with
	 * remember true and an email saved, a call removes the passenger, driver, location, trip
	 * status and task ids, but remember and the email are still there afterwards.
	 */
	public static void setClear(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// The five kept values must be read before the clear below, because that commit erases
		// them and later reads would give only defaults.
		String gender = getLastGender(context);
		String email = getLastEmail(context);
		String password = getLastPassword(context);
		boolean remember = getRemember(context);
		String gcmId = getGCMId(context);
		settings.edit().clear().commit();
		// Each restore is a separate commit, so the file is rewritten five more times after being
		// emptied.
		setLastGender(context, gender);
		setLastEmail(context, email);
		setLastPassword(context, password);
		setRemember(context, remember);
		setGCMId(context, gcmId);
	}

	/**
	 * Latitude and longitude are committed in one edit as floats, and a missing location reads
	 * back as 0,0.
	 */
	public static void setLocation(Context context, float lat, float longi){
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		settings.edit().putFloat(KEY_LAT, lat).putFloat(KEY_LONGI, longi).commit();
	}

	public static Location getLocation(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

		Location location = new Location("gps");
		location.setLatitude(settings.getFloat(KEY_LAT, 0));
		location.setLongitude(settings.getFloat(KEY_LONGI, 0));
        
        return location;
    }

	public static boolean getKey_route_option(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The route option defaults to false when it has never been set.
        return settings.getBoolean(KEY_ROUTE_OPTION, false);
    }

    public static void setKey_route_option(Context context, boolean value){
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(KEY_ROUTE_OPTION, value).commit();
    }

	/**
	 * The status is stored as its integer id and rebuilt with TRIP_STATUS.fromInteger, which is
	 * given 0 when nothing is saved.
	 */
	public static Constants.TRIP_STATUS getTripStatus(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return Constants.TRIP_STATUS.fromInteger(preferences.getInt(KEY_TRIP_STATUS, 0));
	}

	public static void setTripStatus(Context context, Constants.TRIP_STATUS tripStatus){
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Stores getId, so the round trip gives back the same status only if fromInteger maps this
		// id to it.
		preferences.edit().putInt(KEY_TRIP_STATUS, tripStatus.getId()).commit();
	}

	/**
	 * Each task id is plain text under its own key and reads back as an empty string when unset.
	 */
	public static String getDranetecPickupTaskId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return preferences.getString(KEY_DRANETEC_PICKUP_TASK_ID, "");
	}

	public static void setDranetecPickupTaskId(Context context, String dranetecTripId) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		preferences.edit().putString(KEY_DRANETEC_PICKUP_TASK_ID, dranetecTripId).commit();
	}

	public static String getDranetecDropTaskId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return preferences.getString(KEY_DRANETEC_DROP_TASK_ID, "");
	}

	public static void setDranetecDropTaskId(Context context, String dranetecTripDestId) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		preferences.edit().putString(KEY_DRANETEC_DROP_TASK_ID, dranetecTripDestId).commit();
	}

	public static String getDranetecCurrentTaskId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return preferences.getString(KEY_DRANETEC_CURRENT_TASK_ID, "");
	}

	public static void setDranetecCurrentTaskId(Context context, String dranetecCurrentTripId) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		preferences.edit().putString(KEY_DRANETEC_CURRENT_TASK_ID, dranetecCurrentTripId).commit();
	}

	/**
	 * Removes only the current task id, so its getter returns an empty string afterwards while the
	 * pickup and drop ids remain, unlike setClear, which empties the whole file.
	 */
	public static void clearDranetecCurrentTaskId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		preferences.edit().remove(KEY_DRANETEC_CURRENT_TASK_ID).commit();
	}
}
