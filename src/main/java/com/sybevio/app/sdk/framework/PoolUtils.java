/*
 * Static helpers shared across the SDK: hex MD5 of strings and files, free storage in kilobytes,
 * manifest meta-data lookups for channel and product codes, device identifiers, app package
 * details, parsing of JSON or Map-style text, locale-based message switching and dp-to-px
 * conversion. Both MD5 helpers encode through getBase16String, and getDeviceID hashes the IMEI and
 * Android ID values that it stores in SharedPreferences. The device ID and OAID are kept in static
 * fields, so they are shared across the whole process and not tied to any Context. getOaid can
 * fill its cache from a listener, so a value may only show up on a later call.
 */
package com.sybevio.app.sdk.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.sybevio.app.sdk.PoolProxyChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolUtils {

    public static boolean isLandscape = true;

    public static Map<String, String> mobileInfo = new HashMap<>();

    /**
     * 生成md5字符串
     */
    public static String getMD5Hex(String message) {
        // Returns lowercase hex for the UTF-8 bytes of the message. A missing algorithm or
        // encoding gives an empty string instead of an exception.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            byte[] buffer = md.digest(message.getBytes("UTF-8"));
            return getBase16String(buffer);
        } catch (NoSuchAlgorithmException e) {
            PoolSdkLog.logInfo("NoSuchAlgorithmException caught!");
            return "";
        } catch (UnsupportedEncodingException e) {
            PoolSdkLog.logException(e);
            return "";
        }
    }

    /**
     * 计算文件md5
     */
    public static String getMD5HexOfFile(String filePath) {
        // Stays empty unless the digest completes, so every failure path falls through to return
        // it.
        String strMD5 = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            final byte buffer[] = new byte[1024];
            int len;
            // Hashes the file in 1024-byte chunks so it is never held whole in memory; read
            // returns -1 at end of file, which ends the loop.
            while ((len = fis.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            return getBase16String(md.digest()); // 摘要计算，返回一个byte[]
        } catch (FileNotFoundException e) {
            PoolSdkLog.logError("error in get file md5", e);
        } catch (NoSuchAlgorithmException e) {
            PoolSdkLog.logError("error in get file md5", e);
        } catch (IOException e) {
            PoolSdkLog.logError("error in get file md5", e);
        } finally {
            // Closing in finally releases the stream on both success and failure; a close error is
            // only logged and does not change the result.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                PoolSdkLog.logError("error in get file md5", e);
            }
        }
        return strMD5;
    }

    /**
     * 将byte[]转成字符串形式
     */
    public static String getBase16String(byte[] digest) {
        // Create Hex String
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff" rather than
            // "ffffffff". A one-digit result such as 0x0A -> "a" gets a leading zero, giving
            // exactly two characters per byte.
            if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                hexString.append("0").append(Integer.toHexString(0xFF & digest[i]));
            } else {
                hexString.append(Integer.toHexString(0xFF & digest[i]));
            }
        }
        return hexString.toString();
    }

    /**
     * 获取AndroidManifest meta 信息
     */
    public static String getManifestMeta(Context context, String metaKey) {
        try {
            // Returns null in three cases: the app has no meta-data bundle, the key is absent, or
            // the package lookup fails. Bundle.getString also yields null when the value is stored
            // as a non-string type, such as a purely numeric meta-data value.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                PoolSdkLog.logError("not found meta key = " + metaKey);
                return null;
            }
            String value = metaData.getString(metaKey);
            if (value == null) {
                PoolSdkLog.logError("not found meta key = " + metaKey);
                return null;
            }
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            PoolSdkLog.logError("NameNotFoundException : not found meta key = " + metaKey);
            return null;
        }
    }

    /**
     * 获取手机存储空间
     */
    @SuppressLint("NewApi")
    public static long readAvailSize() {
        // Reports free space on external storage when it is mounted, otherwise falls back to the
        // data partition; both paths return kilobytes.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory(); // 取得外部存储空间
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            PoolSdkLog.logInfo("block大小:" + blockSize + ",block数目:" + totalBlocks + ",总大小:" + totalBlocks * blockSize / 1024 + "KB");
            // Free bytes divided by 1024; e.g. 4096-byte blocks x 250000 free = 1024000000 bytes
            // -> 1000000 KB. The total size is only logged.
            long totalSize = availableBlocks * blockSize / 1024;
            PoolSdkLog.logInfo("可用的block数目:" + availableBlocks + ",剩余空间:" + totalSize + "KB");
            return totalSize;
        }
        return readInnerStoreSize();
    }

    /**
     * 读取内部存储存储空间
     */
    @SuppressLint("NewApi")
    public static long readInnerStoreSize() {
        File root = Environment.getDataDirectory(); // 取得内部存储空间
        PoolSdkLog.logInfo("手机内部存储位置 " + root);
        StatFs stat = new StatFs(root.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        PoolSdkLog.logInfo("block大小:" + blockSize + ",block数目:" + totalBlocks + ",总大小:" + totalBlocks * blockSize / 1024 / 1024 + "MB");
        // Returned in KB like readAvailSize even though these logs print MB; e.g. 4096 x 500000
        // free blocks -> 2000000 KB, logged as 1953 MB after integer division.
        long totalSize = availableBlocks * blockSize / 1024;
        PoolSdkLog.logInfo("内部存储可用的block数目：:" + availableBlocks + ",可用大小:" + totalSize / 1024 + "MB");
        return totalSize;
    }

    /**
     * sd卡 状态是否挂载
     */
    public static boolean isSDCardMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Process-wide cache for getDeviceID; it stays null until a hash is computed, so an attempt
     * that throws is retried on the next call.
     */
    private static String mDeviceId = null;

    public static String getDeviceID(Context context) {
        if (mDeviceId == null) {
            try {
                // The IMEI and Android ID are stored under keys "i" and "a" the first time they
                // are read, so later launches reuse the stored values instead of querying the
                // device again.
                SharedPreferences prefs = context.getSharedPreferences("phoneids", Context.MODE_PRIVATE);
                String imeiString = prefs.getString("i", null);
                if (imeiString == null) {
                    imeiString = getIMEI(context);
                    SharedPreferences.Editor mEditor = prefs.edit();
                    mEditor.putString("i", imeiString);
                    mEditor.commit();
                }
                String androidIdString = prefs.getString("a", null);
                if (androidIdString == null) {
                    androidIdString = getAndroidId(context);
                    SharedPreferences.Editor mEditor = prefs.edit();
                    mEditor.putString("a", androidIdString);
                    mEditor.commit();
                }
                // The ID is the MD5 of a fixed prefix followed by the two stored values, so it
                // stays stable for as long as the preferences file is kept.
                mDeviceId = getMD5Hex("com.yasdk" + imeiString + androidIdString );
            } catch (Exception e) {
                PoolSdkLog.logException(e);
            }
        }
        return mDeviceId;
    }

    /**
     * Cached OAID, written by the listener in getOaid or by setOaidValue.
     */
    private static  String oaid = "";

    /**
     * 获取设备oaid
     */
    public static String getOaid(final Context context) {
        // A cached value is only reused when it is longer than five characters; anything shorter
        // starts a new lookup.
        if (!TextUtils.isEmpty(oaid) && oaid.length() > 5) {
            return oaid;
        }
        if (PoolProxyChannel.getInstance().isUseOaid) {
            // 支持oaid
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    // A null supplier leaves the previously cached value unchanged.
                    if (idSupplier == null) {
                        return;
                    }
                    oaid = idSupplier.getOAID();
                    PoolReport.oaid = oaid;
                    PoolSdkLog.logInfo("oaid: " + oaid);
                }
            });
        }
        return oaid;
    }

    /**
     * 设置oaid
     */
    public static void setOaidValue(String id) {
        // A value longer than five characters makes getOaid return it without running a lookup.
        oaid = id;
    }

    /**
     * 获取androidId
     */
    public static String getAndroidId(Context context) {
        return "";
    }

    /**
     * 获取IMEI
     */
    public static String getIMEI(Context context) {
        String deviceID = "";
        // Any exception from the telephony service, e.g. a SecurityException when the phone-state
        // permission is missing, is swallowed and the initial value is returned.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceID = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        return deviceID;
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress(Context context) {

        String macAddress = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The connection info is taken before the toggle below. If Wi-Fi was off, it is
            // switched on and straight back off, which leaves it disabled.
            WifiInfo connectionInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
                wifiManager.setWifiEnabled(false);
            }
            macAddress = connectionInfo == null ? null : connectionInfo.getMacAddress();
        } catch (Exception e) {
            PoolSdkLog.logException(e);
        }

        return macAddress;
    }

    /**
     * <p>
     * 获取应用程序名称
     * </p>
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // Resolves the application label through PackageManager, or returns null when the
            // package lookup fails.
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            PoolSdkLog.logException(e);
        }
        return null;
    }

    /**
     * 获取APP包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getAppVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        int code = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            PoolSdkLog.logException(e);
        }
        return code;
    }

    /**
     * 获取游戏渠道
     */
    public static String getChannel(Context context) {
        // Null when the meta key is missing, as getManifestMeta returns.
        return getManifestMeta(context, "YAGAME_CHANNEL_CODE");
    }

    /**
     * 获取渠道标识
     */
    public static String getChannelLabel(Context context) {
        String label = getManifestMeta(context, "CHANNEL_LABEL");
        // Unlike getChannel and getProductCode, a missing label falls back to a fixed default
        // instead of null.
        if (label == null) {
            label = "ya_test_channel";
        }
        return label;
    }

    /**
     * 获取应用商品标识ID
     */
    public static String getProductCode(Context context) {
        return getManifestMeta(context, "YAGAME_PRODUCT_CODE");
    }

    /**
     * 将json字符串 转换为Bundle
     */
    public static Bundle parseJsonString2Bundle(String jsonString) {
        // Copies each top-level key into the Bundle as a string; returns null when the text is not
        // a JSON object.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Bundle bundle = new Bundle();
            JSONArray jsonArray = jsonObject.names();
            // names() is null for an empty object
            int jsonLength = jsonArray == null ? 0 : jsonArray.length();
            for (int i = 0; i < jsonLength; i++) {
                String key = jsonArray.getString(i);
                // getString coerces numbers and booleans to text, so {"level":3} is stored as "3".
                String value = jsonObject.getString(key);
                bundle.putString(key, value);
                PoolSdkLog.logInfo(String.format("接收到参数：%s=%s", key, value));
            }
            return bundle;
        } catch (JSONException je) {
            PoolSdkLog.logException(je);
        }
        return null;
    }

    /**
     * 将java.util.Map 字符串转成TreeMap
     */
    public static TreeMap<String, String> parseJsonString2Map(String mapText) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        // Expects java.util.Map.toString() form. The first and last characters are cut off by
        // position, so "{a=1, b=2}" gives the body "a=1, b=2" and the entries "a=1" and " b=2".
        String body = mapText.substring(1, mapText.length() - 1);
        String[] entries = body.split(",");
        for (int i = 0; i < entries.length; i++) {
            // entries are separated by ", "; an empty map or value leaves no second part
            String[] keyValue = entries[i].split("=", 2);
            if (keyValue.length > 1) {
                // Only the key is trimmed, and the split keeps everything after the first '=', so
                // " b=x=y" maps b to "x=y"; the TreeMap keeps keys sorted.
                map.put(keyValue[0].trim(), keyValue[1]);
            }
        }
        return map;
    }

    /**
     * 获取异常堆详细信息
     */
    public static String getStackTrace(Exception ex) {
        // One frame per line; the exception message and its cause are not included.
        StackTraceElement[] stackTrace = ex.getStackTrace();
        StringBuffer sb = new StringBuffer();
        for (StackTraceElement s : stackTrace)
            sb.append(s.toString()).append("\n");
        return sb.toString();
    }

    /**
     * 根据屏幕设置对应的多语言
     */
    public static void AdaptMultipleLanguages(Context context) {
        Locale language = null;
        // From API 24 (N) the locale comes from the configuration's locale list, and its first
        // entry is taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            language = context.getResources().getConfiguration().locale;
        }
        // Any country other than CN, in any letter case, swaps the two loading messages to
        // English; nothing here switches them back.
        if (!"CN".equalsIgnoreCase(language.getCountry())) {
            PoolSDKCode.POOLSDK_LOGIN_CHECK_LOADING_MSG = PoolSDKCode.POOLSDK_LOGIN_CHECK_LOADING_MSG_EN;
            PoolSDKCode.POOLSDK_CREATE_ORDER_LOADING_MSG = PoolSDKCode.POOLSDK_CREATE_ORDER_LOADING_MSG_EN;
        }
    }

    /**
     * 根据手机的分辨率从dp的单位 转成为px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 -> 27.5 + 0.5 = 28 -> 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
