package in.priberex.customer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import in.priberex.customer.R;

import java.util.ArrayList;
import java.util.List;

public class IOUtils {

	public static final String FEEDBACK_EMAIL = "feedback@priberex.in";

	/** Colours the title of a dialog that is showing. */
	public static void colorAlertDialogTitle(AlertDialog dialog) {
		int titleId = dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
		TextView title = (TextView) dialog.findViewById(titleId);
		if (title != null)
			title.setTextColor(dialog.getContext().getResources().getColor(R.color.blue));
	}

	/** Opens the mail app with a feedback mail to PribeRex. */
	public static void sendFeedback(Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " Feedback");
		context.startActivity(Intent.createChooser(intent, "Send Feedback"));
	}

	/** The map icon of a cab type; a bike for any type not listed. */
	public static int getCabIcon(String type) {
		if ("suv".equalsIgnoreCase(type))
			return R.drawable.map_suv;
		if ("sedan".equalsIgnoreCase(type))
			return R.drawable.map_sedan;
		if ("hatchback".equalsIgnoreCase(type))
			return R.drawable.map_hatchback;
		return R.drawable.map_bike;
	}

	/** Directions from the first point to the second; the setting directions.url names the service. */
	public static String makeURL(double sourcelat, double sourcelog, double destlat, double destlog) {
		return System.getProperty("directions.url", "https://maps.googleapis.com/maps/api/directions/json")
				+ "?origin=" + sourcelat + "," + sourcelog
				+ "&destination=" + destlat + "," + destlog
				+ "&sensor=false&mode=driving&alternatives=true";
	}

	/** Decodes an encoded polyline (five-bit chunks, 1e5 degrees) into its points. */
	public static List<LatLng> decodePoly(String encoded) {
		List<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;
		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}
}
