/*
 * Stand-in for the vendor SDK's device-id helper: the device's id service is not rebuilt. A run
 * sets the id the device would give with setId; the helper answers only after init, and with no
 * id set the device answers "not supported". Not the real helper: see README, "Stand-ins".
 */
package app.id.device;

import android.content.Context;

public final class DeviceIdHelper {

    private static volatile String deviceId;

    private static volatile Context initContext;

    /** What the device's id service answers from now on; null for none. */
    public static void setId(String id) {
        deviceId = id;
    }

    public static void init(Context context) {
        initContext = context.getApplicationContext();
    }

    public static boolean isSupported() {
        return initContext != null && deviceId != null;
    }

    public static String getId(Context context) {
        return isSupported() ? deviceId : null;
    }
}
