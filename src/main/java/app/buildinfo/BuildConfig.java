package app.buildinfo;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String ENCRYPT_PACKAGE = "com.huawei.secure.android.common.encrypt";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 115301;
    public static final String VERSION_NAME = "1.1.5.301";
}
