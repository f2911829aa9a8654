/*
 * Turns a map point into a one-line street address through the platform Geocoder.
 */
package in.priberex.customer.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

public class GeoCoderUtils {

	/** The address lines of a point, comma-joined; empty when none is found. */
	public static String getLocationAddress(Context context, LatLng latLng) {
		StringBuilder text = new StringBuilder();
		try {
			// Asks for at most one result; any failure, such as no network or no geocoder service,
			// is logged and gives the empty string instead of an exception.
			List<Address> addresses = new Geocoder(context, Locale.getDefault())
					.getFromLocation(latLng.latitude, latLng.longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				// getMaxAddressLineIndex is inclusive, hence <=, and -1 adds nothing; lines "12 MG
				// Road" and "Bengaluru" give "12 MG Road, Bengaluru".
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					if (i > 0)
						text.append(", ");
					text.append(address.getAddressLine(i));
				}
			}
		} catch (Exception e) {
			Log.e("GeoCoderUtils", e.toString());
		}
		return text.toString();
	}
}
