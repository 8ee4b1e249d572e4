package app.iot.gateway;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.iot";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final boolean ENABLE_TEST = false;
}
