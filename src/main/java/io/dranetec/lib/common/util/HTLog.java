/*
 * Passes messages on to android.util.Log, keeping the caller's tag for verbose, warning and error
 * messages.
 */
package io.dranetec.lib.common.util;

import android.util.Log;

/**
 * The library's log. a() records point events under the tag HTAnalytics.
 */
public class HTLog {

    private static final String ANALYTICS_TAG = "HTAnalytics";

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /**
     * Analytics messages go out at info level under one fixed tag, so they can be filtered apart
     * from the rest.
     */
    public static void a(String message) {
        Log.i(ANALYTICS_TAG, message);
    }
}
