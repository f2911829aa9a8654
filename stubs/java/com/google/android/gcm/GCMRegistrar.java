/* Stand-in for Google Cloud Messaging (not served here): only the members the app calls. */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * register() issues a new registration id and delivers it, as GCM would, in a REGISTRATION intent
 * to the app's GCMIntentService; the id is kept until the app unregisters.
 */
public final class GCMRegistrar {

    private static final String PREFS = "com.google.android.gcm";

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    public static void register(Context context, String... senderIds) {
        String regId = "standin-" + UUID.randomUUID();
        prefs(context).edit().putString("regId", regId).commit();
        context.startService(new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
                .setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService")
                .putExtra("registration_id", regId));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
