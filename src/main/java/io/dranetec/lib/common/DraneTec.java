package io.dranetec.lib.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Library settings the app supplies.
 */
public class DraneTec {

    /** Name of the application meta-data entry holding the publishable key. */
    public static final String PUBLISHABLE_KEY_META_DATA = "io.dranetec.lib.PUBLISHABLE_KEY";

    /**
     * The key from the manifest's meta-data, or null when there is none.
     */
    public static String getPublishableKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(PUBLISHABLE_KEY_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
