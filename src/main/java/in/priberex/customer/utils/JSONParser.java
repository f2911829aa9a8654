package in.priberex.customer.utils;

import android.util.Log;

import in.priberex.customer.gcm.HttpHelper;

import java.io.IOException;

/** Fetches a JSON text with a blocking GET; never on the main thread. */
public class JSONParser {

	public static final String TAG = "JSONParser";

	/** The reply text, or null when the request fails. */
	public String getJSONFromUrl(String url) {
		try {
			return HttpHelper.doGet(url);
		} catch (IOException e) {
			Log.e(TAG, "GET " + url + " failed", e);
			return null;
		}
	}
}
