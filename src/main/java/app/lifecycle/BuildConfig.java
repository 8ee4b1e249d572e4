package app.lifecycle;

public final class BuildConfig {
    @Deprecated
    public static final String APPLICATION_ID = "com.trello.rxlifecycle4.components";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String LIBRARY_PACKAGE_NAME = "com.trello.rxlifecycle4.components";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
