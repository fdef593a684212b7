/*
 * Collects device identifiers and connection state for the upload code: Android ID, IMEI, the
 * write-storage permission, a numeric network-type code, the Wi-Fi MAC address, the URL-encoded
 * model name and the OAID. Most of these values are cached in static fields after the first read,
 * each guarded by a sentinel and a loaded flag. The OAID is kept in an AtomicReference. It is set
 * either from a saved value or later by OaidHandler on a pool thread, and every set is also
 * persisted to ConfigStore.
 */
package com.iqiyi.qilin.trans.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.iqiyi.qilin.trans.executor.AppExecutors;
import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.prefs.ConfigStore;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 获取与设备相关的信息
 */
public class DeviceInfo {

    private static String imei = "";
    /**
     * An AtomicReference is used because setOaid can run on the executor thread started by
     * initOaid while getOaid runs elsewhere. It holds null until some OAID is set.
     */
    private static AtomicReference<String> oaid = new AtomicReference<>();
    private static String androidId = "";
    private static String macAddress = "";
    private static boolean androidIdLoaded = false;
    private static boolean macLoaded = false;
    private static boolean writePermission = false;
    private static boolean writePermissionChecked = false;

    public static void init() {
    }

    public static String getAndroidId(Context context) {
        try {
            // A null from Settings is cached as well, because "".equals(null) is false. No retry
            // happens after that, and null is returned.
            if ("".equals(androidId) && !androidIdLoaded) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                androidIdLoaded = true;
                Logger.debug("get android id success");
            }
        } catch (Exception ex) {
            Logger.logError("get android id error", ex);
        }
        return androidId;
    }

    public static String getImei(Context context) {
        try {
            // IMEI has no loaded flag. While imei is empty, every call checks READ_PHONE_STATE
            // again, so a permission granted later is picked up. If getDeviceId returns null, imei
            // becomes null and later calls skip this block.
            if ("".equals(imei)) {
                final int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager == null) {
                        return imei;
                    }
                    imei = telephonyManager.getDeviceId();
                    Logger.debug("get imei success");
                }
            }
        } catch (Exception ea) {
            Logger.error("get imei failed");
        }
        return imei;
    }

    public static boolean hasWritePermission(Context context) {
        try {
            // Only a grant is remembered. After the first check the checked flag is set whatever
            // the result, so a permission granted later is not seen.
            if (!writePermission && !writePermissionChecked) {
                int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    writePermission = true;
                }
            }
            writePermissionChecked = true;
        } catch (Exception ex) {
            Logger.error("get write permission failed");
        }
        return writePermission;
    }

    public static String getNetworkType(Context context) {

        // Possible results are "0" when there is no connectivity manager or no active network, "1"
        // for Wi-Fi, a per-radio code for mobile, and "-1" for an unknown mobile subtype. Any
        // other connection type keeps "0", and an exception returns whatever value was set so far.
        String netWorkType = "0";

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return "0";
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return "0";
            }

            int networkType = networkInfo.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                netWorkType = "1"; //wifi
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager != null) {

                    // Maps the radio technology of the mobile connection to its code string; for
                    // example, NETWORK_TYPE_LTE gives "14".
                    switch (telephonyManager.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            netWorkType = "2";  // GPRS
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            netWorkType = "3";  // EDGE
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            netWorkType = "4";  // UMTS
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            netWorkType = "8";  // CDMA
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            netWorkType = "9";  // EVDO版本0
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            netWorkType = "10";  // EVDO修订 A
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            netWorkType = "11";  // 1xRTT
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            netWorkType = "5";  // HSDPA
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            netWorkType = "6";  // HSUPA
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            netWorkType = "7";  // HSPA
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netWorkType = "16";  // iDEN
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            netWorkType = "13";  // EVDO修订 B
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netWorkType = "14";  // LTE（4G）
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            netWorkType = "15";  // eHRPD
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netWorkType = "12";  // HSPA+
                            break;
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            netWorkType = "17";  // GSM
                            break;
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            netWorkType = "18";  // TD-SCDMA
                            break;
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            netWorkType = "19";  // IWLAN
                            break;
                        // The NR value is written as the literal 20, which lets the switch compile
                        // against an SDK level that has no such constant.
                        case 20://TelephonyManager.NETWORK_TYPE_NR（5G）
                            netWorkType = "20";
                            break;
                        default:
                            netWorkType = "-1";
                            break;
                    }
                } else {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                        netWorkType = "25"; //蓝牙
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                        netWorkType = "26"; //VPN
                    }
                }
            }
            Logger.debug("get network type success");
        } catch (Exception ea) {
            Logger.logError("get APN Type error. ", ea);
        }
        return netWorkType;
    }

    public static String getMacAddress(Context ctx) {
        try {
            // macLoaded is set even when every path yields "", so a missing address is not looked
            // up again. Only a SocketException from readWlanMac reaches the outer catch and leaves
            // the flag unset.
            if ("".equals(macAddress) && !macLoaded) {
                String tempmac;
                // From Android M on, the address is read from the wlan0 interface instead of
                // WifiInfo, which returns a fixed placeholder address on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tempmac = readWlanMac();
                } else {
                    ClassLoader classLoader = ClassLoader.getSystemClassLoader();
                    try {
                        Class<?> wifiInfoClazz = classLoader.loadClass("android.net.wifi.WifiInfo");
                        if (wifiInfoClazz == null) {
                            Logger.error("cat not get wifi info class.");
                            tempmac = "";
                        } else {
                            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                            if (wifiManager != null) {
                                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                if (wifiInfo != null) {
                                    tempmac = wifiInfo.getMacAddress();
                                } else {
                                    tempmac = "";
                                }
                            } else {
                                tempmac = "";
                            }
                        }
                    } catch (Exception ex) {
                        Logger.logError("get mac address error", ex);
                        tempmac = "";
                    }
                }

                macAddress = tempmac;
                Logger.debug("get mac address success");
                macLoaded = true;
            }
        } catch (Exception e) {
            Logger.logError("get mac error: " + Build.VERSION.SDK_INT, e);
        }

        return macAddress;

    }

    public static String getMachineModel() {
        try {
            // The model is URL-encoded so it can go into a query string; for example, "Pixel 3"
            // becomes "Pixel+3". "" is returned if encoding fails.
            return URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (Exception e) {
            Logger.error("get machine model error");
        }

        return "";
    }

    public static String getOaid() {
        return oaid.get();
    }

    /**
     * Updates the in-memory value and persists it through ConfigStore, so a later start can pass
     * the stored value to initOaid as savedOaid.
     */
    public static void setOaid(String tempOaid) {
        oaid.set(tempOaid);
        ConfigStore.getInstance().setOaid(tempOaid);
    }

    /**
     * A saved OAID that passes isValidUuid is used at once. Otherwise OaidInitTask runs on the
     * cached pool and its callback sets the value later; until then getOaid returns null.
     */
    public static void initOaid(String savedOaid, Context context) {
        if (TransUtils.isValidUuid(savedOaid)) {
            DeviceInfo.setOaid(savedOaid);
        } else {
            AppExecutors.executor.execute(new OaidInitTask());
        }
    }

    private static String readWlanMac() throws SocketException {
        // 获取所有网络接口
        for (Enumeration<NetworkInterface> list = NetworkInterface.getNetworkInterfaces(); list.hasMoreElements(); ) {
            NetworkInterface networkInterface = list.nextElement();
            String name = networkInterface.getName();
            // 如果不是wlan则无法获取
            if (name == null || !name.equals("wlan0")) {
                continue;
            }
            byte[] macBytes = networkInterface.getHardwareAddress();
            if (macBytes == null || macBytes.length == 0) {
                return "";
            }
            // 拼接MAC地址
            StringBuilder builder = new StringBuilder();
            // %02X on a byte adds 256 to negative values, so byte -85 prints as "AB:". Six bytes
            // give 18 characters, and 17 remain once the trailing colon is removed.
            for (byte temp : macBytes) {
                builder.append(String.format("%02X:", temp));
            }
            // 去掉最后一个:号
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        }
        return "";
    }

}
