/*
 * For each event, decides whether uploads are on, then picks an endpoint and starts an UploadTask
 * whose result goes to EventCallback. Both decisions read the encrypted cloud configuration from
 * ConfigStore and decrypt it with the session id. Changing either the stored config or the session
 * id therefore changes the outcome. upload is synchronized on the instance, so callers build tasks
 * one at a time, while the tasks themselves run in parallel on AsyncTask's pool.
 */
package com.iqiyi.qilin.trans.upload2;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.log.Constants;
import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.network.UploadTask;
import com.iqiyi.qilin.trans.network.crypto.CloudCrypto;
import com.iqiyi.qilin.trans.prefs.ConfigStore;

import org.json.JSONObject;

/**
 * 用来完成以下功能：
 * 1. 检查sdk开关和日志上传开关
 * 2. 完成上传任务
 */
public class TransUploader {

    private static volatile TransUploader instance = null;

    public static TransUploader getInstance() {
        if (instance == null) {
            synchronized (TransUploader.class) {
                if (instance == null) {
                    instance = new TransUploader();
                }
            }
        }
        return instance;
    }

    public synchronized void upload(final String event, JSONObject params, boolean needInstantUpload) {

        String instant;
        // Sent to the task as the string "1" or "0" in the first argument.
        if (needInstantUpload) {
            instant = "1";
        } else {
            instant = "0";
        }

        /* 计算上传开关 */
        boolean uploadSwitch = true;
        // Uploads stay on unless the decrypted config has key us equal to 0. A config that fails
        // to decrypt or parse also leaves them on; for example, {"us":1} uploads and {"us":0} does
        // not.
        try {
            String cloudConf = ConfigStore.getInstance().getCloudConf();
            if (TransUtils.isNotEmptyString(cloudConf)) {
                String decodeConf = CloudCrypto.decrypt(cloudConf, TransConfig.getSessionId());
                JSONObject json = new JSONObject(decodeConf);
                if (json.has("us")) {
                    if (json.getInt("us") == 0) {
                        uploadSwitch = false;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error("get upload switch error");
        }
        // A threshold of 0 turns uploads off whatever the cloud config says.
        if (TransConfig.getUploadThresholdSec() == 0) {
            uploadSwitch = false;
        }

        if (uploadSwitch) {
            AsyncTask<String, String, String> uploadTask = new UploadTask(new EventCallback(this));
            String uploadDomain = null;

            /* 日志上传地址 */
            String tempDomain;
            // Endpoint precedence, lowest to highest: the built-in default, then the ul field
            // inside object u of the cloud config, then TransConfig.getDomain() when it is
            // non-empty. With ul set and an empty domain, ul is used.
            tempDomain = Constants.DEFAULT_UPLOAD_DOMAIN;
            // The config is decrypted and parsed again here. A failure only drops the ul override
            // and keeps the default.
            try {
                String cloudConf = ConfigStore.getInstance().getCloudConf();
                if (TransUtils.isNotEmptyString(cloudConf)) {
                    String decodeConf = CloudCrypto.decrypt(cloudConf, TransConfig.getSessionId());
                    JSONObject json = new JSONObject(decodeConf);
                    if (json.has("u")) {
                        JSONObject uploadConf = json.getJSONObject("u");
                        if (uploadConf.has("ul")) {
                            uploadDomain = uploadConf.getString("ul");
                        }
                    }
                }
            }catch (Exception ex) {
                Logger.error("get upload domain error");
            }
            if (TransUtils.isNotEmptyString(uploadDomain)) {
                tempDomain = uploadDomain;
            }

            String domain = TransConfig.getDomain();
            String reqUrl = tempDomain;
            if (TransUtils.isNotEmptyString(domain)) {
                reqUrl = domain;
            }

            // A missing or empty remote config is sent as "{}", so the task always receives a JSON
            // string.
            JSONObject remoteConfig = TransConfig.getRemoteConfig();
            if (!TransUtils.isNonEmptyJsonObject(remoteConfig)) {
                remoteConfig = new JSONObject();
            }
            // The arguments are, in order: the instant flag, the URL, the event name, the params
            // JSON (or "" when null), and the remote config JSON.
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, instant, reqUrl, event, params == null ? "" : params.toString(), remoteConfig.toString());
        } else {
            Logger.debug("upload trans is not allow by sdk");
        }
    }

}
