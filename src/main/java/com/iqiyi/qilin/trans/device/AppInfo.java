/*
 * Lazily reads the app's label, package name, version code and version name from the package
 * manager and caches each one in a static field, so later calls skip the lookup. Every getter is
 * static synchronized on the class, so concurrent first calls perform a single lookup and all see
 * the same cached value. A failed lookup leaves its loaded flag false, and the next call tries
 * again.
 */
package com.iqiyi.qilin.trans.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iqiyi.qilin.trans.log.Logger;

/**
 * 获取与app相关的信息
 */
public class AppInfo {

    /**
     * Each cached value starts at a sentinel ("" or -1) and pairs with a loaded flag below. A
     * getter reloads only while the sentinel is still there and its flag is false, so a real value
     * equal to the sentinel is not fetched again.
     */
    private static String appName = "";
    private static String packageName = "";
    private static int versionCode = -1;
    private static String versionName = "";

    private static boolean appNameLoaded = false;
    private static boolean packageNameLoaded = false;
    private static boolean versionCodeLoaded = false;
    private static boolean versionNameLoaded = false;

    public static synchronized String getAppName(Context context) {
        if ("".equals(appName) && !appNameLoaded) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                // labelRes is a string resource id, and resolving it through Resources gives the
                // label. If it is 0, getString throws, the flag stays false and "" is returned.
                int labelRes = packageInfo.applicationInfo.labelRes;
                appName = context.getResources().getString(labelRes);
                appNameLoaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.debug("app name: " + appName);
        return appName;
    }

    public static synchronized String getPackageName(Context context) {
        if ("".equals(packageName) && !packageNameLoaded) {
            try {
                // The package name is read through the application context. A failure here is
                // dropped without a stack trace, and the next call retries.
                packageName = context.getApplicationContext().getPackageName();
                packageNameLoaded = true;
            } catch (Exception ignored) {
            }
        }
        Logger.debug("app package name = " + packageName);
        return packageName;
    }

    public static synchronized int getVersionCode(Context context) {
        if (versionCode == -1 && !versionCodeLoaded) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                // If the lookup throws, -1 is returned and the next call tries again.
                versionCode = packageInfo.versionCode;
                versionCodeLoaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.debug("app version code: " + versionCode);
        return versionCode;

    }

    public static synchronized String getVersionName(Context context) {
        if ("".equals(versionName) && !versionNameLoaded) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                // A manifest without versionName gives null here. The flag is still set, so null
                // is cached and returned from then on.
                versionName = packageInfo.versionName;
                versionNameLoaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.debug("app version name: " + versionName);
        return versionName;
    }

}
