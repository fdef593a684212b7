/*
 * Fetches the SDK's remote JSON configuration and keeps it as one shared PoolConfigParam on a
 * single eagerly created instance. configInit drives the work: setConfigParamFromConfigRequest
 * calls getSdkConfigInfo, which builds the request address from PoolSdkConfig keys and performs a
 * GET, then parses any non-empty reply into mPoolConfigParam for getPoolConfigParam to hand out.
 */
package com.sybevio.app.sdk.plugin;

import android.text.TextUtils;

import com.sybevio.app.sdk.framework.OkHttpClientManager;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.sybevio.app.sdk.plugin.entity.PoolConfigParam;

import org.json.JSONException;

public class PoolConfigUtils {

    private static final PoolConfigUtils instance = new PoolConfigUtils();

    /**
     * Stays null until a reply parses; once it holds a non-empty client config, later init calls
     * skip the network.
     */
    private PoolConfigParam mPoolConfigParam;

    private PoolConfigUtils() {
    }

    public static PoolConfigUtils getInstance() {
        return instance;
    }

    /**
     * 获取config内容
     */
    private String getSdkConfigInfo() {

        String requestUrl = PoolSdkConfig.getConfigByKey("staticurl");
        if (TextUtils.isEmpty(requestUrl)) {
            return null;
        }
        // Example: staticurl S, gamesimplename g, sdksimplename s and sdkversioncode 3 give
        // S/config/g/s/3/config.json.
        requestUrl += "/config"
                + "/" + PoolSdkConfig.getConfigByKey("gamesimplename")
                + "/" + PoolSdkConfig.getConfigByKey("sdksimplename")
                + "/" + PoolSdkConfig.getConfigByKey("sdkversioncode")
                + "/config.json";

        try {
            String configResult = OkHttpClientManager.getInstance().get(requestUrl);
            PoolSdkLog.logInfo("configResult:" + configResult);
            return configResult;

        } catch (Exception e) {
            // A failed request yields null, so configInit reports false instead of throwing.
            PoolSdkLog.logInfo("configException:" + e.getMessage());
            return null;
        }


    }

    /**
     * sdk初始化时配置初始化
     * @return 是否初始化成功
     */
    public boolean configInit() {

        long startTime = System.currentTimeMillis();
        setConfigParamFromConfigRequest();

        long elapsedTime = System.currentTimeMillis() - startTime;
        PoolSdkLog.logInfo("config init use time:" + elapsedTime);

        // A parse failure leaves the earlier value in place, which may still be null.
        return mPoolConfigParam != null && !TextUtils.isEmpty(mPoolConfigParam.getClientConfig());
    }

    /**
     * 请求配置数据到配置参数
     */
    private void setConfigParamFromConfigRequest() {

        // Only fetches when nothing usable is cached, so repeated init calls after a success cost
        // no request.
        if (mPoolConfigParam == null || TextUtils.isEmpty(mPoolConfigParam.getClientConfig())) {

            String configResult = getSdkConfigInfo();
            if (!TextUtils.isEmpty(configResult)) {
                try {
                    mPoolConfigParam = new PoolConfigParam(configResult);

                } catch (JSONException e) {
                    PoolSdkLog.logError("" + e.getMessage());
                }
            }
        }
    }

    public PoolConfigParam getPoolConfigParam() {
        return mPoolConfigParam;
    }
}
