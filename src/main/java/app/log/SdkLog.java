package app.log;

import android.util.Log;

/**
 * The SDK's log. Nothing is written until init has run.
 */
public final class SdkLog {

    private static final String TAG = "OaidSdk";

    private static volatile boolean enabled = false;

    /**
     * Once enabled, logging stays on; nothing turns it off.
     */
    public static void init() {
        enabled = true;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }
}
