/*
 * Forwards the device-id lookup to PoolUtils.getDeviceID, passing the context through unchanged.
 */
package com.raldeto.sdk.utils;

import android.content.Context;

import com.sybevio.app.sdk.framework.PoolUtils;

public class GUtils {

    public static String getDeviceID(Context context) {
        return PoolUtils.getDeviceID(context);
    }
}
