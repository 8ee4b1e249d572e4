/*
 * Holds the compile-time constants of the release build: the flavor, the package name, a false
 * debug flag, and the version name with its numeric code.
 */
package app.config;

public final class AppConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "suianju";
    public static final String PACKAGE_NAME = "com.midelia.suianju";
    public static final int VERSION_CODE = 1000;
    public static final String VERSION_NAME = "1.0.0";
}
