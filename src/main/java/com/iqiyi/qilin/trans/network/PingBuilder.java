/*
 * Assembles the JSON body of a device pingback. Top-level keys carry device, network and channel
 * identifiers, and a one-element "trans" array carries app and session fields. build wraps
 * fillParams so that any failure is logged and the object created in build is returned instead of
 * an exception. A null context skips the fill and returns that fresh object.
 */
package com.iqiyi.qilin.trans.network;

import android.content.Context;

import java.net.URLEncoder;

import com.iqiyi.qilin.trans.device.AppInfo;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.prefs.ConfigStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingBuilder {

    public static JSONObject build(Context context) {
        JSONObject params = new JSONObject();
        try {
            if (context != null) {
                params = fillParams(context, params);
            }
        } catch (Exception e) {
            Logger.error("generate ping back content failed");
        }
        return params;
    }

    private static JSONObject fillParams(Context context, JSONObject params) throws Exception {
        // Replaces the argument with a fresh object when TransUtils does not see it as a non-empty
        // object.
        if (!TransUtils.isNonEmptyJsonObject(params)) {
            params = new JSONObject();
        }
        // Fixed literal, the same value UploadTask sends as "sv".
        params.put("av", "1.0.11");
        String mac = DeviceInfo.getMacAddress(context);
        params.put("m", mac);
        String oaid = DeviceInfo.getOaid();
        // An unavailable oaid is written as an empty string, so the key is always present.
        if (TransUtils.isNotEmptyString(oaid)) {
            params.put("oaid", TransUtils.nullToEmpty(DeviceInfo.getOaid()));
        } else {
            params.put("oaid", "");
        }
        String networkType = DeviceInfo.getNetworkType(context);
        params.put("nw", networkType);
        String channel = TransConfig.getChannel();
        params.put("mk", channel);
        String imei = DeviceInfo.getImei(context);
        // The IMEI is sent only as its md5 hash; when it is unavailable, "n" is an empty string.
        if (TransUtils.isNotEmptyString(imei)) {
            params.put("n", TransUtils.md5(DeviceInfo.getImei(context)));
        } else {
            params.put("n", "");
        }
        String androidId = DeviceInfo.getAndroidId(context);
        params.put("w", androidId);

        JSONArray transArr = new JSONArray();
        JSONObject trans = new JSONObject();
        trans.put("qlid", TransConfig.getSessionId());
        String versionName = AppInfo.getVersionName(context);
        trans.put("vn", versionName);
        String packageName = AppInfo.getPackageName(context);
        trans.put("pn", packageName);
        String model = DeviceInfo.getMachineModel();
        trans.put("mua", model);
        // "vc" is omitted unless the version code is positive.
        if (AppInfo.getVersionCode(context) > 0) {
            trans.put("vc", String.valueOf(AppInfo.getVersionCode(context)));
        }
        String sessionId = ConfigStore.getInstance().getSessionId();//获取DFP
        // "dfp" comes from the stored session id and is omitted when that id is empty.
        if (TransUtils.isNotEmptyString(sessionId)) {
            trans.put("dfp", sessionId);
        }
        // The app name is URL-encoded as UTF-8. A null name or an encoding failure only drops
        // "an", and the rest is still returned.
        try{
            String app = AppInfo.getAppName(context);
            String encodeApp = URLEncoder.encode(app,"utf-8");
            trans.put("an", encodeApp);
        } catch (Exception e){
            Logger.logError("url encoder encode app name error", e);
        }
        transArr.put(trans);

        params.put("trans", transArr);
        return params;
    }
}
