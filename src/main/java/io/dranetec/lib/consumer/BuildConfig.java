package io.dranetec.lib.consumer;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "io.dranetec.lib.consumer";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "1.1.4";
    // Fields from build type: release
    public static final long POLL_TIMER_DURATION = 30000L;
    public static final String BASE_URL = "https://app.dranetec.io/api/v1/";
}
