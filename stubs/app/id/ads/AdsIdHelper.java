/*
 * Stand-in for the vendor SDK's advertising-id helper: the device's advertising-id service is not
 * rebuilt. A run sets the id the device would give with setId; with none set the device answers
 * "not supported". Not the real helper: see README, "Stand-ins".
 */
package app.id.ads;

import android.content.Context;

public final class AdsIdHelper {

    private static volatile String deviceId;

    /** What the device's advertising-id service answers from now on; null for none. */
    public static void setId(String id) {
        deviceId = id;
    }

    public static boolean isSupported() {
        return deviceId != null;
    }

    public static String getId(Context context) {
        return deviceId;
    }
}
