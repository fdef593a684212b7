/*
 * Receives the cloud config text fetched for CloudConfRequester, encrypts it with
 * TransConfig.getSessionId() as the key and saves it through ConfigStore, where the requester
 * later decrypts it with that same key to read its "u.cc" URL.
 */
package com.iqiyi.qilin.trans.upload;

import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.network.CloudConfFetcher;
import com.iqiyi.qilin.trans.network.crypto.CloudCrypto;
import com.iqiyi.qilin.trans.prefs.ConfigStore;

class CloudConfCallback implements CloudConfFetcher.Callback {
    @Override
    public void onLoaded(String cloudConf) {
        try {
            if (TransUtils.isNotEmptyString(cloudConf)) {
                String key = TransConfig.getSessionId();
                cloudConf = CloudCrypto.encrypt(cloudConf, key);

                ConfigStore.getInstance().setCloudConf(cloudConf);
            }
        } catch (Exception e) {
            // On any failure nothing is written, so the previously stored config stays.
            Logger.error("save cloud conf error");
        }
    }

    /**
     * The requester argument is not kept.
     */
    CloudConfCallback(CloudConfRequester requester) {
    }
}
