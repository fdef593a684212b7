/*
 * Stand-in for the outside device-id (OAID) library: the device's id service is not rebuilt.
 * A run sets the id the device would give with setOaid; with none set the device answers
 * "not supported". Not the real library: see README, "Stand-ins".
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    private static volatile String deviceOaid;

    /** What the device's id service answers from now on; null for a device without one. */
    public static void setOaid(String oaid) {
        deviceOaid = oaid;
    }

    private static com.bun.supplier.IdSupplier supplier() {
        final String oaid = deviceOaid;
        if (oaid == null) {
            return null;
        }
        return new com.bun.supplier.IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        };
    }

    public static int InitSdk(Context context, boolean log, com.bun.supplier.IIdentifierListener listener) {
        com.bun.supplier.IdSupplier supplier = supplier();
        listener.OnSupport(supplier != null, supplier);
        return 0;
    }

    public static int InitSdk(Context context, boolean log,
                              com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        com.bun.supplier.IdSupplier supplier = supplier();
        listener.OnSupport(supplier != null, supplier);
        return 0;
    }
}
