/*
 * Collects device facts for the SDK: a persistent device identifier, screen size, brand, model and
 * OS version. getUUID returns the identifier cached under common_uuid in the common_device
 * preferences. On first call it fills that value from getImei or, if the IMEI is empty, from
 * createCustomDeviceId, so later calls return the stored value even if the IMEI later becomes
 * readable.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public final class PoolDeviceUtils {
    public PoolDeviceUtils() {
    }

    public static String getUUID(Activity activity) {
        String preferencesName = "common_device";
        SharedPreferences sharedPreferences = activity.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        String uuidKey = "common_uuid";
        String uuid = sharedPreferences.getString(uuidKey, "");
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            uuid = getImei(activity);
            if (TextUtils.isEmpty(uuid)) {
                uuid = createCustomDeviceId();
            }

            editor.putString(uuidKey, uuid);
            editor.apply();
            return uuid;
        }
    }

    /**
     * Returns "" if there is no telephony service or the read throws, for example without the
     * needed permission. It may return null when getDeviceId itself returns null; getUUID's
     * isEmpty check covers both cases.
     */
    public static String getImei(Context context) {
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                ;
            }
        }

        return imei;
    }

    /**
     * Reads PoolSdkHelper.context, which must be set before this is called. It returns "unknown"
     * when no window manager is available.
     */
    public static String getPhoneResolution() {
        String phoneResolution = "unknown";
        WindowManager wm = (WindowManager)PoolSdkHelper.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            // Formats as width*height in pixels, e.g. "1080*1920".
            phoneResolution = dm.widthPixels + "*" + dm.heightPixels;
        }

        return phoneResolution;
    }

    /**
     * Builds len digits, each from 0 to 9, using a new Random for each digit.
     */
    private static String getRandomNum(int len) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            sb.append((new Random()).nextInt(10));
        }

        return sb.toString();
    }

    // yyyyMMdd + current millis + 11 random digits
    private static String createCustomDeviceId() {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        String deviceIdResult = "";
        // MONTH is zero-based, hence the +1.
        int year = calendar.get(Calendar.YEAR);
        deviceIdResult = deviceIdResult + year;
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            deviceIdResult = deviceIdResult + "0" + month;
        } else {
            deviceIdResult = deviceIdResult + month;
        }

        int date = calendar.get(Calendar.DAY_OF_MONTH);
        if (date < 10) {
            deviceIdResult = deviceIdResult + "0" + date;
        } else {
            deviceIdResult = deviceIdResult + date;
        }

        // Appends the epoch millisecond count as a decimal string, then 11 random digits, after
        // the eight date digits.
        deviceIdResult = deviceIdResult + System.currentTimeMillis();
        deviceIdResult = deviceIdResult + getRandomNum(11);
        return deviceIdResult;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
