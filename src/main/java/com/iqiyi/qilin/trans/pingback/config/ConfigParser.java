/*
 * Reads a cloud configuration JSON string into a PingBackConfig, sending some keys to the
 * ConfigStore singleton and the TransLogger instead. "c" and "m" are required: if either is
 * absent, the JSONException reaches the caller. Every other key is optional, and the config keeps
 * its current value when the key is missing. A null or empty string returns at once and changes
 * nothing, and a failure partway through keeps the fields already set.
 */
package com.iqiyi.qilin.trans.pingback.config;

import com.iqiyi.qilin.trans.TransParam;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.upload.TransLogger;
import com.iqiyi.qilin.trans.prefs.ConfigStore;

import org.json.JSONObject;

public class ConfigParser {
    public ConfigParser() {}

    public void parseConfig(String content, PingBackConfig config) throws Exception {
        if (!TransUtils.isNotEmptyString(content)){
            return;
        }

        JSONObject jsonObject = new JSONObject(content);

        config.setCode(jsonObject.getInt("c"));
        config.setMethod(jsonObject.getString("m"));

        if (jsonObject.has("d")) {
            // Only a positive "d" turns on debug logging; 0 or a negative value does not turn it
            // off.
            if (jsonObject.getInt("d") > 0) {
                // 设置 log 等级
                TransLogger.getInstance().setLogLevel(TransParam.LogLevel.LOG_DEBUG, true, "", true);
            }
        }

        if (jsonObject.has("mls")){
            config.setMaxLogSize(jsonObject.getInt("mls"));
        }

        if (jsonObject.has("sv")){
            jsonObject.getString("sv");
        }

        if (jsonObject.has("us")){
            config.setUploadSwitch(jsonObject.getInt("us"));
        }

        if (jsonObject.has("ps")){
            config.setPingSwitch(jsonObject.getInt("ps"));
        }

        if (jsonObject.has("ebl")){
            config.setBlackList(jsonObject.getJSONArray("ebl"));
        }

        if (jsonObject.has("hbi")){
            config.setHeartbeatInterval(jsonObject.getInt("hbi"));
        }

        if (jsonObject.has("mbi")){
            config.setMsgBatchInterval(jsonObject.getInt("mbi"));
        }

        if (jsonObject.has("uli")){
            config.setUploadLimitInterval(jsonObject.getInt("uli"));
        }

        // These three values are stored on the ConfigStore singleton rather than on the config
        // object, so they are visible beyond this parse.
        if(jsonObject.has("cpp")){
            ConfigStore.getInstance().setPingBackPenetrate(jsonObject.getString("cpp"));
        }

        if(jsonObject.has("edp")){
            ConfigStore.getInstance().setUploadPenetrate(jsonObject.getString("edp"));
        }

        if(jsonObject.has("cpc")){
            ConfigStore.getInstance().setCloudConfPenetrate(jsonObject.getString("cpc"));
        }

        // The URLs sit in a nested "u" object; "lu" is passed to a setter that keeps nothing.
        if (jsonObject.has("u")) {
            JSONObject u = jsonObject.getJSONObject("u");

            if (u.has("cc")){
                config.setCloudConfUrl(u.getString("cc"));
            }

            if (u.has("ul")){
                config.setUploadUrl(u.getString("ul"));
            }

            if (u.has("pb")){
                config.setPingBackPath(u.getString("pb"));
            }

            if (u.has("lu")){
                config.setLogUploadUrl(u.getString("lu"));
            }
        }

    }
}
