/*
 * Keeps location fixes flowing while the service runs: onCreate registers this one listener with
 * the system location manager for both the GPS and the network provider, each fix then overwrites
 * the stored latitude and longitude, and onDestroy unregisters it.
 */
package in.intellifox.gps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import in.priberex.customer.utils.SharedPrefUtil;

/**
 * Listens to the GPS and network providers while it runs and stores each fix with
 * SharedPrefUtil.setLocation.
 */
public class LocationServiceNew extends Service implements LocationListener {

	private static final String TAG = "LocationServiceNew";
	/**
	 * Minimum gap between updates in milliseconds, so each provider reports about once every 5
	 * seconds at most.
	 */
	private static final long MIN_TIME = 5000;
	/**
	 * Zero distance means updates come on time alone, even while the device stands still.
	 */
	private static final float MIN_DISTANCE = 0;

	private LocationManager mLocationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		requestUpdates(LocationManager.GPS_PROVIDER);
		requestUpdates(LocationManager.NETWORK_PROVIDER);
	}

	private void requestUpdates(String provider) {
		try {
			// Both providers report to the same onLocationChanged, so whichever fix arrives later
			// overwrites the stored one.
			mLocationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
		} catch (SecurityException | IllegalArgumentException e) {
			// No permission, or no such provider on this device.
			Log.e(TAG, provider + ": " + e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then registers both providers again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Unregisters this listener from both providers; without it fixes would keep arriving
		// after the service ends.
		mLocationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Narrowing to float keeps about 7 significant digits; HomeActivity reads the value back
		// through SharedPrefUtil.getLocation.
		SharedPrefUtil.setLocation(getApplicationContext(), (float) location.getLatitude(),
				(float) location.getLongitude());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
