/*
 * Initializes DeviceIdHelper on the first call that has a non-null context, then returns its
 * identifier, or null when the context is null or the helper reports no support.
 */
package app.id;

import android.content.Context;

import app.id.device.DeviceIdHelper;

public final class SupportedIdProvider implements IdProvider {

    /**
     * Per-instance flag, so each new provider instance runs init again on its first call.
     */
    private boolean initialized = false;

    @Override
    public final String getId(Context context) {
        if (context == null) {
            return null;
        }
        if (!initialized) {
            DeviceIdHelper.init(context);
            initialized = true;
        }
        if (!DeviceIdHelper.isSupported()) {
            return null;
        }
        return DeviceIdHelper.getId(context);
    }
}
