/*
 * Holds fixed build constants: a release build with debug off, the library package name, version
 * values and an empty flavor.
 */
package app.buildinfo;

public final class PayBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.example.android.h5_library";

    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "1.5.2";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";
}
