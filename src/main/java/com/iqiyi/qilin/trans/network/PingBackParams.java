/*
 * Gathers session, channel, device and app identifiers into one flat JSON object when the object
 * is constructed, for use as pingback request parameters read through getParams. Values come from
 * the static TransConfig, DeviceInfo, AppInfo and TransUtils helpers and from the ConfigStore
 * singleton. Where a value is unavailable, most keys are written as empty strings rather than left
 * out. An exception while filling stops at that key: earlier keys stay, later ones are absent, and
 * the error is only logged.
 */
package com.iqiyi.qilin.trans.network;

import android.content.Context;
import android.os.Build;

import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.device.AppInfo;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.prefs.ConfigStore;

import java.net.URLEncoder;

import org.json.JSONObject;

public class PingBackParams {
  /**
   * Filled once by the constructor; getParams hands out this same instance, so a change made by
   * one caller is seen by every other holder.
   */
  private JSONObject params = new JSONObject();

  public PingBackParams(Context context) {
    try {
      params.put("a", TransConfig.getSessionId());
      params.put("cid", TransUtils.nullToEmpty(TransConfig.getChannel()));
      if (TransUtils.isNotEmptyString(DeviceInfo.getOaid())) {
        if (params.has("oaid")) {
          params.remove("oaid");
        }
        params.put("oaid", TransUtils.nullToEmpty(DeviceInfo.getOaid()));
      } else {
        params.put("oaid", "");
      }
      params.put("sid", TransUtils.nullToEmpty(TransConfig.getToken()));
      params.put("ost", "a");
      params.put("aid", DeviceInfo.getAndroidId(context));
      params.put("idfa", "");
      params.put("idfv", "");
      params.put("pn", TransUtils.nullToEmpty(AppInfo.getPackageName(context)));
      if (TransUtils.isNotEmptyString(DeviceInfo.getImei(context))) {
        if (params.has("imei")) {
          params.remove("imei");
        }
        // The IMEI is never sent raw: only its md5 hash, or an empty string when unavailable.
        params.put("imei", TransUtils.md5(DeviceInfo.getImei(context)));
      } else {
        params.put("imei", "");
      }
      params.put("ecv", "1");
      params.put("mac", DeviceInfo.getMacAddress(context));
      params.put("osv", Build.VERSION.RELEASE);
      params.put("sv", "1.0.11");
      // The app name is URL-encoded as UTF-8, so a space becomes '+'; if encoding fails, every key
      // after this one stays unset.
      params.put("an", URLEncoder.encode(AppInfo.getAppName(context), "utf-8"));
      params.put("av", AppInfo.getVersionName(context));
      // The version code is sent only when positive: a code of 0 or below gives an empty string.
      params.put("ac", AppInfo.getVersionCode(context) > 0 ? String.valueOf(AppInfo.getVersionCode(context)) : "");
      params.put("m", DeviceInfo.getMachineModel());
      params.put("net", DeviceInfo.getNetworkType(context));
      params.put("devid", ConfigStore.getInstance().getSessionId());
    } catch (Exception e) {
      Logger.logError("http content error: ", e);
    }
  }

  public JSONObject getParams() {
    return params;
  }
}
