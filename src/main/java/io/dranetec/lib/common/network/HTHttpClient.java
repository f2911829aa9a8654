/*
 * Keeps one process-wide Volley request queue and applies the same timeout, retry count and
 * no-cache setting to every request added through it. getInstance(Context) lazily creates the
 * singleton, and the no-argument getInstance only returns it after that first call, otherwise
 * null. The queue itself is built on first use from the application context. Requests carry a tag
 * so cancelPendingRequests can drop a caller's batch by that same tag. getLogPrefix builds a log
 * header from the local time, a fixed library string, a shortened publishable key, the OS release
 * and the device's ANDROID_ID.
 */
package io.dranetec.lib.common.network;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import io.dranetec.lib.common.DraneTec;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HTHttpClient {

    public static final String TAG = HTHttpClient.class.getSimpleName();

    private static HTHttpClient sHttpClient;

    private Context mContext;

    private RequestQueue mRequestQueue;

    private static final int TIMEOUT_MILLISECONDS = 30000;

    /**
     * Used as the retry count of every request's DefaultRetryPolicy; a negative value leaves no
     * retry attempts, so each request is tried once unless setMaxRetries changes it.
     */
    private int mMaxRetries = -1;

    private String mToken;

    public HTHttpClient(Context context) {
        mContext = context;

        // The publishable key is read once here, so getLogPrefix keeps using the value present at
        // construction.
        mToken = DraneTec.getPublishableKey(context);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            mRequestQueue = Volley.newRequestQueue(mContext
                    .getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * The context is used only on the first call; later calls ignore their argument and return the
     * existing client.
     */
    public static synchronized HTHttpClient getInstance(
            Context context) {
        if (sHttpClient == null) {
            sHttpClient = new HTHttpClient(context);
        }
        return sHttpClient;
    }

    /**
     * Returns null until getInstance(Context) has run once, so callers of this overload depend on
     * that earlier call.
     */
    public static synchronized HTHttpClient getInstance() {
        return sHttpClient;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) still reaches those
        // requests.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // Each attempt gets a 30000 ms initial timeout with Volley's default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MILLISECONDS,
                mMaxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        // With no queue created yet there is nothing pending, so cancelling is skipped.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public String getLogPrefix() {
        String currentDate = getTimeStamp();
        String mLibraryVersion = "DraneTecSDK/1.1.4";
        String mOSVersion = "Android-" + Build.VERSION.RELEASE;
        String token = mToken;
        String deviceUUID = "";
        if (mContext != null) {
            deviceUUID = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        if (deviceUUID == null) {
            deviceUUID = "DeviceUUID";
        }

        // Keys of 8 characters or fewer, or "None" in any case, become "NONE"; a 12-character key
        // is cut to its first 8 characters.
        if (token == null || token.equalsIgnoreCase("None") || token.length() <= 8) {
            token = "NONE";
        } else {
            token = token.substring(0, 8);
        }
        // Produces "<time> DraneTecSDK/1.1.4 <token>: Android-<release> | <device id> | ", ready
        // for a message to be appended.
        String message = currentDate + " " + mLibraryVersion + " " + token + ": " + mOSVersion
                + " | " + deviceUUID + " | ";
        return message;
    }

    public String getTimeStamp() {


        Calendar c = Calendar.getInstance();
        // Uses the device's default time zone and locale and carries no year, so the stamp is for
        // reading logs, not sorting them.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd HH:mm:ss");
        String strDate = sdf.format(c.getTime());

        return strDate;

    }

    public void setMaxRetries(int maxRetries) {
        mMaxRetries = maxRetries;
    }
}
