/*
 * Collects device and network details as strings for reporting. Every getter except
 * getDeviceMacAddress catches its own failure and returns "" instead of throwing. The five
 * telephony getters share the private telephony helper. getAndroidID and getDeviceMacAddress turn
 * null into "", while the telephony getters pass the platform's value through as is.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息（上报用）；取不到的值为空串
 */
public class DeviceUtil {

    public static String getAndroidID(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address whose raw form is 4 bytes (IPv4), in
            // enumeration order; 16-byte IPv6 addresses are skipped, and no match yields "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            PoolSdkLog.logException(e);
        }
        return "";
    }

    public static String getDeviceMacAddress(Context context) {
        String mac = PoolUtils.getMacAddress(context);
        return mac == null ? "" : mac;
    }

    /**
     * The service is not checked for null, so a missing TelephonyManager raises an exception
     * inside each caller's try, and that caller returns "".
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getCountryNo(Context context) {
        try {
            return telephony(context).getNetworkCountryIso();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOperator(Context context) {
        try {
            return telephony(context).getNetworkOperator();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getProvidersName(Context context) {
        try {
            return telephony(context).getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneType(Context context) {
        try {
            // The int phone type is returned as its decimal string, e.g. 1 becomes "1".
            return String.valueOf(telephony(context).getPhoneType());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimSerialNumber(Context context) {
        try {
            return telephony(context).getSimSerialNumber();
        } catch (Exception e) {
            // 无 READ_PHONE_STATE 权限
            return "";
        }
    }
}
