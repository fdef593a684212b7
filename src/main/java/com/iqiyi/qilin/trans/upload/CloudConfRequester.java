/*
 * Builds and sends the request that fetches the cloud config. requestCloudConf collects device,
 * app and SDK fields into a map, joins the non-empty ones into a query string, encrypts that
 * string with the last 20 characters of the token, and appends the result as "e" to a URL that
 * also carries a few plain fields. The URL comes from the stored cloud config or the passed
 * PingBackConfig, with a built-in default. A CloudConfFetcher then runs the request and
 * CloudConfCallback stores the response, which a later call reads back for its URL.
 */
package com.iqiyi.qilin.trans.upload;

import android.content.Context;
import android.os.Build;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import com.iqiyi.qilin.trans.log.Constants;
import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.device.AppInfo;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.network.CloudConfFetcher;
import com.iqiyi.qilin.trans.network.HttpClient;
import com.iqiyi.qilin.trans.pingback.config.JsonUtils;
import com.iqiyi.qilin.trans.pingback.config.PingBackConfig;
import com.iqiyi.qilin.trans.network.crypto.CloudCrypto;
import com.iqiyi.qilin.trans.prefs.ConfigStore;

class CloudConfRequester {
    private static volatile CloudConfRequester instance;

    static CloudConfRequester getInstance() {
        if (instance == null) {
            synchronized (CloudConfRequester.class) {
                if (instance == null) {
                    instance = new CloudConfRequester();
                }
            }
        }

        return instance;
    }

    /**
     * Sends nothing if encryption fails; a token shorter than 20 characters makes the key
     * substring throw, which is caught and leaves no URL to send.
     */
    void requestCloudConf(Context context, PingBackConfig config) {
        long currentTime = System.currentTimeMillis();

        Random random = new Random();
        int randomInt = random.nextInt(10000);
        // The request id is md5 of token, time and a random number in 0..9999. For example, a
        // token "T", time 1000 and random 42 hash "T100042". The plain "rid" below hashes only
        // token and time, so the two ids differ.
        String requestId = TransUtils.md5(TransConfig.getToken() + currentTime + randomInt);
        // The request id is kept in the config, so later code sharing this config sees the same
        // id.
        config.setRequestId(requestId);

        Map<String, String> request = new HashMap<>();
        // "a" carries the session id from TransConfig, while "devid" further down carries the one
        // stored by ConfigStore; the two come from different sources.
        request.put("a", TransConfig.getSessionId());
        request.put("rid", requestId);
        request.put("ost", "a");
        request.put("sid", TransConfig.getToken());
        request.put("aid", DeviceInfo.getAndroidId(context));
        request.put("pn", AppInfo.getPackageName(context));

        // Empty placeholders like this "" are skipped by the join loop, so the key then does not
        // appear in the query string at all.
        if (TransUtils.isNotEmptyString(DeviceInfo.getImei(context))) {
            request.put("imei", TransUtils.md5(DeviceInfo.getImei(context)));
        } else {
            request.put("imei", "");
        }

        if (TransUtils.isNotEmptyString(TransConfig.getChannel())) {
            request.put("cid", TransConfig.getChannel());
        }

        if (TransUtils.isNotEmptyString(DeviceInfo.getOaid())) {
            request.put("oaid", DeviceInfo.getOaid());
        } else {
            request.put("oaid", "");
        }

        request.put("mac", DeviceInfo.getMacAddress(context));
        request.put("osv", Build.VERSION.RELEASE);
        request.put("sv", "1.0.11");

        try {
            // Only the app name is URL-encoded; if encoding fails, "an" is left out and the
            // request still goes ahead.
            String appName = URLEncoder.encode(AppInfo.getAppName(context), "utf-8");
            request.put("an", appName);
        } catch (Exception e) {
            Logger.logError("url encoder encode app name error", e);
        }

        request.put("av", AppInfo.getVersionName(context));

        // The version code is sent only when positive.
        if (AppInfo.getVersionCode(context) > 0) {
            request.put("ac", String.valueOf(AppInfo.getVersionCode(context)));
        }

        request.put("m", DeviceInfo.getMachineModel());
        request.put("net", DeviceInfo.getNetworkType(context));
        request.put("devid", ConfigStore.getInstance().getSessionId());
        request.put("cpc", ConfigStore.getInstance().getCloudConfPenetrate());
        request.put("ts", String.valueOf(currentTime));
        request.put("ecv", "1");

        // join all non-empty params into one query string
        boolean first = true;
        String needEncryptString = "";
        StringBuilder builder = new StringBuilder(needEncryptString);
        // HashMap gives no fixed iteration order, so the pair order varies; only the first
        // non-empty pair lacks a leading "&". For example {sid=T, ost=a} joins to "sid=T&ost=a" or
        // "ost=a&sid=T".
        Iterator<String> iterator = request.keySet().iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();
            if (TransUtils.isNotEmptyString(request.get(name))) {
                if (first) {
                    builder.append(name + "=" + request.get(name));
                    first = false;
                } else {
                    builder.append("&" + name + "=" + request.get(name));
                }
            }
        }
        needEncryptString = builder.toString();

        String result = null;
        // URL precedence: the built-in default, then the "u.cc" URL from the stored cloud conf,
        // then config.getCloudConfUrl(). The last non-empty one wins.
        String cloudUrl = Constants.defaultUrl;
        String sharedPreferenceUrl = null;
        try {
            // The stored conf is the ciphertext written by CloudConfCallback; if decryption or
            // JSON parsing fails, the catch below drops the stored URL and the default or config
            // URL is used.
            String conf = ConfigStore.getInstance().getCloudConf();
            if (TransUtils.isNotEmptyString(conf)) {
                String key = TransConfig.getSessionId();
                conf = CloudCrypto.decrypt(conf, key);

                JSONObject confObject = new JSONObject(conf);
                if (confObject.has("u")) {
                    JSONObject sharedPreferenceUrlObject = confObject.getJSONObject("u");

                    if (sharedPreferenceUrlObject.has("cc")) {
                        sharedPreferenceUrl = sharedPreferenceUrlObject.getString("cc");
                    }
                }
            }
        } catch (Exception e) {
            sharedPreferenceUrl = null;
            Logger.error("get shared preference url error");
        }

        if (TransUtils.isNotEmptyString(sharedPreferenceUrl)) {
            cloudUrl = sharedPreferenceUrl;
        }

        if (TransUtils.isNotEmptyString(config.getCloudConfUrl())) {
            cloudUrl = config.getCloudConfUrl();
        }

        if (!cloudUrl.endsWith("?")) {
            cloudUrl = cloudUrl + "?";
        }

        String token = TransConfig.getToken();
        String simpleParams = cloudUrl + "sid=" + token + TransUtils.buildQueryParam("rid", TransUtils.md5(TransConfig.getToken() + currentTime)) + TransUtils.buildQueryParam("ost", "a")
                + TransUtils.buildQueryParam("sv", "1.0.11") + TransUtils.buildQueryParam("ts", String.valueOf(currentTime)) + TransUtils.buildQueryParam("ecv", "1");

        String encryptString = null;
        try {
            // For a 32-character token the key is characters 12 through 31.
            String key = token.substring(token.length() - 20);
            encryptString = JsonUtils.encrypt(needEncryptString, key);
            encryptString = simpleParams + TransUtils.buildQueryParam("e", encryptString);
        } catch (Exception e) {
            Logger.error("cloud get url encrypt error");
        }
        if (TransUtils.isNotEmptyString(encryptString)) {
            result = encryptString;
        }

        if (TransUtils.isNotEmptyString(result)) {
            // The fetch is started here; the stored config only changes later, when
            // CloudConfCallback receives the response.
            new CloudConfFetcher(new HttpClient(), result, config, new CloudConfCallback(this)).execute();
        }
    }
}
