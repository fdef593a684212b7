/*
 * Produces a per-install device id and keeps it in three stores: a SharedPreferences entry and two
 * files under external storage written through FileUtils. A fresh candidate is built from the MD5
 * hex of the IMEI or build info, a "*", five random letters and the current millis, but an already
 * stored value wins over it. reportDeviceId caches the result in a static field under the class
 * lock, so the stores are consulted until a non-empty id is obtained.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 设备唯一标识上报
 * 
 */
public class Installation {
    private static final String INSTALLATION = ".sys_public_config/INSTALLATION";
    private static final String INSTALLATIONSp = "INSTALLATION";
    private static final String INSTALL_DIR = ".sys_public_config";// 系统标识
    private static final String INSTALL_DIR_2 = ".appsdk_public_sdk"; //SDK标识
    private static final String INSTALLATION2 = INSTALL_DIR_2 + "/INSTALLATION.ini";
    private static String cachedDeviceId;
    /**
     * 获取/存储设备唯一标识 设别标识规则:IMEI的MD5+随机字符串+时间，(如果IMEI不存在，获取手机参数信息使用)
     * 优先从本地文件获取标识，如果为空则存储标识到文件
     */
	private static String reportDeviceIdInner(Context context) {
		FileUtils fileUtils = new FileUtils();
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				INSTALLATIONSp, Context.MODE_PRIVATE);
		String initDeviceId = getCustomDeviceId(context);
		// The prefix is the MD5 hex before "*". For "<md5>*abcde<millis>" the prefix is "<md5>",
		// which identifies ids built on this hardware.
		String devicePrefix = initDeviceId.substring(0,initDeviceId.indexOf("*"));
		String deviceId = sharedPrefs.getString("install_info", "");
		String sysFileDeviceId = readInstallationFile(INSTALLATION);
		String sdkFileDeviceId = readInstallationFile(INSTALLATION2);
		// This branch runs when at least one store is empty.
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(sysFileDeviceId) || TextUtils.isEmpty(sdkFileDeviceId)) {
			if (!TextUtils.isEmpty(deviceId) && deviceId.length()>10) {
				// A stored id with a different prefix is returned at once, and the empty stores
				// stay unwritten. A same-prefix id is adopted instead, so a later non-empty store
				// overrides an earlier one.
				if (!deviceId.startsWith(devicePrefix)) {
					return deviceId;
				}
				initDeviceId = deviceId;
			}
			if (!TextUtils.isEmpty(sysFileDeviceId)&& sysFileDeviceId.length()>10) {
				if (!sysFileDeviceId.startsWith(devicePrefix)) {
					return sysFileDeviceId;
				}
				initDeviceId = sysFileDeviceId;
			}
			// Unlike the two checks above there is no length check here, so a short file content
			// is compared too.
			if (!TextUtils.isEmpty(sdkFileDeviceId)) {
				if (!sdkFileDeviceId.startsWith(devicePrefix)) {
					return sdkFileDeviceId;
				}
				initDeviceId = sdkFileDeviceId;
			}
			// sp存储
			if (TextUtils.isEmpty(deviceId)) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("install_info", initDeviceId);
				editor.commit();
			}
			// 系统文件存储
			if (TextUtils.isEmpty(sysFileDeviceId)) {
				// The directory is created first because write2SDFromString does not create parent
				// directories.
				if (!fileUtils.isFileExist(INSTALL_DIR)) {
					fileUtils.creatSDDir(INSTALL_DIR);
				}
				writeInstallationFile(context, INSTALLATION, initDeviceId);
			}
			// sdk文件存储
			if (TextUtils.isEmpty(sdkFileDeviceId)){
				if (!fileUtils.isFileExist(INSTALL_DIR_2)) {
				   fileUtils.creatSDDir(INSTALL_DIR_2);
				}
				writeInstallationFile(context, INSTALLATION2, initDeviceId);
			}
		} else {
			// 同步一致
			if (sysFileDeviceId!=null&&sysFileDeviceId.equals(deviceId)
					&&sysFileDeviceId.equals(sdkFileDeviceId)) {
				// When all three stores hold a value, the preferences value is returned whether or
				// not the files match it.
				initDeviceId = deviceId;
			} else {
				initDeviceId = deviceId;
			}
		}
		return initDeviceId;
	}

    /**
     * 获取/存储设备唯一标识 设别标识规则:IMEI的MD5+随机字符串+时间，(如果IMEI不存在，获取手机参数信息使用)
     * 优先从本地文件获取标识，如果为空则存储标识到文件
     */
    public synchronized static String reportDeviceId(Context context) {
        // The cache is set only when the result is non-empty. Because the method is synchronized
        // and static, concurrent first callers compute the id once.
        if (TextUtils.isEmpty(cachedDeviceId)) {cachedDeviceId = reportDeviceIdInner(context);}
        return cachedDeviceId;
    }

    private static String getCustomDeviceId(Context context) {
        String imei = PoolUtils.getIMEI(context);// 获取IMEI
        if (imei == null || TextUtils.isEmpty(imei)) {imei = PoolReport.getBuildInfo();}
        imei = PoolUtils.getMD5Hex(TextUtils.isEmpty(imei) ? "" : imei);
        long timestap = System.currentTimeMillis();// 取当前毫秒数，保持唯一性
        String defChars = "abcdefghijklmnopqrstuvwxyz";
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // The index ranges from 0 to 25, one of the 26 letters.
            int addIndex = (int) (Math.random() * defChars.length());
            strBuilder.append(defChars.charAt(addIndex));
        }
        return imei + "*" + strBuilder.toString() + timestap;
    }

    private static String readInstallationFile(String fileName) {return new FileUtils().readSDFile(fileName);}

    private static void writeInstallationFile(Context context, String fileName, String uuid) {
        // Write errors are logged inside FileUtils and are not surfaced here.
        new FileUtils().write2SDFromString(fileName, uuid);
    }
}
