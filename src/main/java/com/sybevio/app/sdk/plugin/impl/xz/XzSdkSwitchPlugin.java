/*
 * Bridges the game's login, account switching and payment to GKSdkManager, driven by a switch
 * state read from the pool client config. init must run first: it stores the activity, parses
 * xz_switch_state and the plugin_xz_* keys, and starts the SDK with the shared mSdkListener only
 * when that state is above zero. SDK login events flow from mSdkListener through loginCheck into
 * PoolLoginChecker and on to the game's login listener. Account-change events clear the saved
 * binding, then either report logout straight away or go through PoolProxyChannel. The last bound
 * open id is kept in a private SharedPreferences file so later sessions can log in with it.
 */
package com.sybevio.app.sdk.plugin.impl.xz;

import static com.sybevio.app.sdk.plugin.PoolPluginBase.pluginLog;
import static com.sybevio.app.sdk.plugin.PoolPluginBase.pluginLogError;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.appsdk.sdk.GKInnerSdk;
import com.appsdk.sdk.GKSDKListener;
import com.appsdk.sdk.GKSdkManager;
import com.appsdk.sdk.MyWindowManager;
import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.framework.PoolLoginChecker;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolLogoutListener;
import com.sybevio.app.sdk.framework.PoolPayCreateOrder;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderListener;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.sybevio.app.sdk.plugin.PoolConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class XzSdkSwitchPlugin {
    /**
     * Used for toasts, preferences, UI-thread posts and SDK calls; init, login and pay each
     * replace it, so it is null until one of them has run.
     */
    private Activity mCurrentActivity;

    /**
     * Values of mSwitchState, one of which init returns. mConfigSwitchState keeps the configured
     * value, while mSwitchState moves to ALREADY_BIND once an open id is saved and goes back to
     * the configured value when the binding is removed.
     */
    private final int NO_SWITCH = 0;
    private final int NO_MUST_SWITCH = 1;
    private final int MUST_SWITCH = 2;
    private final int ALREADY_BIND = 3;
    private final int INIT_FAIL = -1;
    private int mConfigSwitchState = 0;
    private int mSwitchState = 0;

    private PoolPayListener mPayListener;
    private PoolLoginListener mLoginListener;
    private String mLoginCustom;
    private PoolLogoutListener mLogoutListener;

    /**
     * Read from xz_sdk_simple_name and xz_sdk_version_code in init and sent in the bind info of
     * each login check; they stay empty when the config lacks xz_switch_state.
     */
    private String xzSdkSimpleName = "";
    private String xzSdkVersionCode = "";

    /**
     * Preferences file holding lastLoginOpenId, the bound open id, and userInfo, a JSON object
     * keyed by open id that getBindUserInfoBySdkOpenId reads.
     */
    private final String mBindUserInfoFileName = "sdk_xz_user_info";

    public XzSdkSwitchPlugin() {
    }


    /**
     * One callback shared by GKSdkManager init, login and pay; only the login and account-change
     * codes are acted on, and eventReport does nothing.
     */
    private GKSDKListener mSdkListener = new GKSDKListener() {

        @Override
        public void onEventDispatch(int eventCode, Intent intent) {
            pluginLog("onEventDispatch:" + eventCode);
            if (eventCode == GKInnerSdk.LOGIN_ACTION_CODE) {
                try {
                    // Login results arrive as Intent extras; bind_open_id is required, and without
                    // it the flow stops here with a toast and the game's login listener is not
                    // called.
                    String token = intent.getStringExtra("token");
                    String timestamp = intent.getStringExtra("timestamp");
                    String openId = intent.getStringExtra("open_id");
                    String bindOpenId = intent.getStringExtra("bind_open_id");

                    if (TextUtils.isEmpty(bindOpenId)) {
                        Toast.makeText(mCurrentActivity, "not bindOpenId", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // loginCheck saves the binding and starts server verification; the floating
                    // window is created right after, without waiting for that check to answer.
                    loginCheck(openId, token, timestamp, bindOpenId);
                    MyWindowManager.createFloat(mCurrentActivity);


                } catch (Exception e) {
                    PoolSdkLog.logException(e);
                }
            } else if (eventCode == GKInnerSdk.INIT_SUCCESS_CODE) {
            } else if (eventCode == GKInnerSdk.CHANGE_ACCOUNT_ACTION_CODE) {
                // 这里发送回调给平台 游戏内处理切换账号
                if (mLogoutListener != null) {
                    // Clearing lastLoginOpenId also resets mSwitchState to the configured value,
                    // so the next login without an explicit id starts unbound.
                    removeLastLoginData();
                    mSwitchState = mConfigSwitchState;
                    // A configured state above NO_MUST_SWITCH, such as MUST_SWITCH (2), reports
                    // logout to the game at once; NO_SWITCH and NO_MUST_SWITCH go through the
                    // channel's own logout or switch-account flow first.
                    if (mConfigSwitchState > NO_MUST_SWITCH) {
                        if (mLogoutListener != null) {
                            mLogoutListener.onLogoutSuccess();
                        }
                    } else {
                        handlerChannelSwitchAccount();
                    }
                } else {
                    // Without a logout listener the saved binding is left in place and only a
                    // toast is shown.
                    showToastMsg("logout listener not set");
                }
            }
        }

        @Override
        public void eventReport(String event, String value, long time) {

        }
    };

    private void showToastMsg(final String msg) {
        if (mCurrentActivity != null) {
            mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mCurrentActivity, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 处理渠道的切换账号、登录
     */
    private void handlerChannelSwitchAccount() {
        try {
            // Channel logout takes priority over channel switch-account; if the channel offers
            // neither, the game is told at once that logout succeeded.
            if (hasChannelLogout()) {
                logout();
            } else if (hasSwitchAccount()) {
                switchAccount();
            } else {
                // 没有相应的处理，那么直接回调成功
                if (mLogoutListener != null) {
                    mLogoutListener.onLogoutSuccess();
                }
            }

        } catch (Exception e) {
            // Errors are only logged; the game's logout listener is not called in that case.
            PoolSdkLog.logError("plugin switch account error:" + e.getMessage());
        }
    }

    /**
     * 注销
     */
    private void logout() {
        // Replaces the channel's logout listener so that the channel's logout result reaches the
        // game's listener; the caller has already cleared the binding.
        PoolProxyChannel.getInstance().setLogoutListener(new PoolLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                if (mLogoutListener != null) {
                    mLogoutListener.onLogoutSuccess();
                }
            }
        });
        PoolProxyChannel.getInstance().logout(mCurrentActivity);
    }

    /**
     * 切换账号
     */
    private void switchAccount() {
        // After the channel switches accounts, its open id becomes bindOpenId for a fresh
        // GKSdkManager login that uses the stored login listener and an empty custom value; a
        // failure is only logged.
        PoolProxyChannel.getInstance().setLoginListener(new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo poolLoginInfo) {
                // 直接调用登录接口
                String sdkName = PoolSdkConfig.getConfigByKey("sdksimplename");
                login(mCurrentActivity, poolLoginInfo.getOpenID(), sdkName, "", mLoginListener);
            }

            @Override
            public void onLoginFailed(String responseCode) {
                PoolSdkLog.logError("xz_plugin switch account fail:" + responseCode);
            }
        });
        PoolProxyChannel.getInstance().switchAccount(mCurrentActivity);
    }

    /**
     * Builds the login info from config keys plus the SDK token, timestamp and open id, attaches
     * the bound account as bind info, saves that binding and verifies it through PoolLoginChecker,
     * whose result goes to the listener passed to login.
     */
    private void loginCheck(String openId, String token, String timestamp, String bindOpenId) {
        PoolLoginInfo poolLoginInfo = new PoolLoginInfo();
        poolLoginInfo.setGameSimpleName(PoolSdkConfig.getConfigByKey("gamesimplename"));
        poolLoginInfo.setSdkSimpleName(PoolSdkConfig.getConfigByKey("sdksimplename"));
        poolLoginInfo.setSdkVersionCode(PoolSdkConfig.getConfigByKey("sdkversioncode"));
        poolLoginInfo.setUserType(PoolSdkConfig.getConfigByKey("usertype"));
        poolLoginInfo.setToken(token);
        poolLoginInfo.setTimestamp(timestamp);
        poolLoginInfo.setOpenId(openId);
        poolLoginInfo.setCustom(mLoginCustom);

        JSONObject bindInfo = new JSONObject();
        try {
            bindInfo.put("bindOpenId", bindOpenId);

            bindInfo.put("bindSdkSimpleName", xzSdkSimpleName);
            bindInfo.put("bindSdkVersionCode", xzSdkVersionCode);
            poolLoginInfo.setBindInfo(bindInfo);

            // 处理账号绑定逻辑 保存绑定账号信息
            setBindUserInfo(bindOpenId, openId, token);

        } catch (JSONException e) {
            // If a JSON put fails, the bind info and the saved binding are skipped, but the check
            // below still runs.
            PoolSdkLog.logException(e);
        }

        final PoolLoginChecker loginChecker = new PoolLoginChecker(poolLoginInfo, new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo poolLoginInfo) {
                if (mLoginListener != null) {
                    mLoginListener.onLoginSuccess(poolLoginInfo);
                } else {
                    showToastMsg("login listener not set");
                }

            }

            @Override
            public void onLoginFailed(String responseCode) {
                if (mLoginListener != null) {
                    mLoginListener.onLoginFailed(responseCode);
                } else {
                    showToastMsg("login listener not set");
                }
            }
        });
        // The SDK may answer on a thread of its own; the check, which shows a loading dialog,
        // starts on the UI thread.
        mCurrentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginChecker.startCheck();
            }
        });
    }

    /**
     * @return 返回状态
     */
    public int init(Activity activity) {
        pluginLog("xz init");
        this.mCurrentActivity = activity;


        // When configInit fails the result is INIT_FAIL (-1) and the SDK is not started.
        if (PoolConfigUtils.getInstance().configInit()) {
            String clientConfig = PoolConfigUtils.getInstance().getPoolConfigParam().getClientConfig();
            try {
                // 客户端配置含有appKey，不写入日志
                pluginLog("clientConfig loaded");
                JSONObject jsonObject = new JSONObject(clientConfig);
                // A missing xz_switch_state, or any missing or malformed key read after it, ends
                // at NO_SWITCH (0) through the fall-through below.
                boolean containSwitchState = jsonObject.has("xz_switch_state");
                pluginLog("" + containSwitchState);
                if (containSwitchState) {
                    mConfigSwitchState = jsonObject.getInt("xz_switch_state");
                    mSwitchState = mConfigSwitchState;

                    this.xzSdkSimpleName = jsonObject.getString("xz_sdk_simple_name");
                    this.xzSdkVersionCode = jsonObject.getString("xz_sdk_version_code");

                    pluginLog("xzSwitchState:" + mSwitchState);
                    // Example: with xz_switch_state 2 and a saved lastLoginOpenId, init starts the
                    // SDK and returns ALREADY_BIND (3); with nothing saved it returns 2, and with
                    // 0 the SDK is not started and 0 is returned.
                    if (mSwitchState > NO_SWITCH) {
                        // 判断有没有绑定信息
                        boolean hasBind = hasBindSdkOpenId();
                        pluginLog("hasBindSdkOpenId:" + hasBind);
                        if (hasBind) {
                            mSwitchState = ALREADY_BIND;
                        }
                        // 初始化
                        pluginLog("initSdk start");
                        initSdk(mCurrentActivity,
                                jsonObject.getString("plugin_xz_appId"),
                                jsonObject.getString("plugin_xz_appKey"),
                                jsonObject.getString("plugin_xz_styleName"),
                                jsonObject.getString("plugin_xz_kefuId"));
                        pluginLog("initSdk finish");
                    }
                    pluginLog("state return");
                    return mSwitchState;
                }
            } catch (JSONException e) {
                pluginLogError(e.getMessage());
            }
            pluginLog("NO_SWITCH");
            mSwitchState = NO_SWITCH;
            return mSwitchState;
        } else {
            mSwitchState = INIT_FAIL;
            return mSwitchState;
        }
    }

    /**
     * 判断是否绑定sdkOpenId
     *
     * @return 有sdkOpenId表示绑定, 否则未绑定
     */
    private boolean hasBindSdkOpenId() {
        // A non-empty lastLoginOpenId counts as bound; an empty or absent value does not.
        SharedPreferences sp = mCurrentActivity.getSharedPreferences(mBindUserInfoFileName, Context.MODE_PRIVATE);
        String sdkOpenId = sp.getString("lastLoginOpenId", "");
        pluginLog("sdkOpenId:" + sdkOpenId);
        return !TextUtils.isEmpty(sdkOpenId);
    }

    /**
     * 根据绑定的sdkOpenId获取对应的绑定信息
     *
     * @param sdkOpenId 绑定的sdkOpenId
     * @return 绑定的信息
     */
    public String getBindUserInfoBySdkOpenId(String sdkOpenId) {
        // Returns null when userInfo is empty, is not valid JSON, or has no entry for the id;
        // otherwise returns that entry as JSON text.
        SharedPreferences sp = mCurrentActivity.getSharedPreferences(mBindUserInfoFileName, Context.MODE_PRIVATE);
        String bindInfo = sp.getString("userInfo", "");
        if (TextUtils.isEmpty(bindInfo)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(bindInfo);
            if (object.has(sdkOpenId)) {
                JSONObject info = object.getJSONObject(sdkOpenId);
                return info.toString();
            }
        } catch (JSONException e) {
            PoolSdkLog.logException(e);
        }
        return null;
    }

    /**
     * 移除最后登录的绑定账号信息
     *
     * @return 是否移除成功
     */
    private boolean removeLastLoginData() {
        // Removes only lastLoginOpenId, leaving userInfo untouched, resets mSwitchState to the
        // configured value, and returns whether the commit succeeded.
        SharedPreferences sp = mCurrentActivity.getSharedPreferences(mBindUserInfoFileName, Context.MODE_PRIVATE);
        mSwitchState = mConfigSwitchState;
        return sp.edit().remove("lastLoginOpenId").commit();
    }

    /**
     * 获取最后登录过的sdkOpenId
     */
    private String getLastLoginSdkOpenId() {
        SharedPreferences sp = mCurrentActivity.getSharedPreferences(mBindUserInfoFileName, Context.MODE_PRIVATE);
        // Gives an empty string when nothing is saved, which login treats as having no binding.
        return sp.getString("lastLoginOpenId", "");
    }

    /**
     * 保存绑定的用户信息
     *
     * @param bindOpenId 绑定的openId
     * @param openId     授权的openId
     * @param token      授权的token
     */
    private void setBindUserInfo(String bindOpenId, String openId, String token) {
        // Does nothing without an activity; otherwise it stores bindOpenId as the last login and
        // sets the state to ALREADY_BIND, while openId and token are not stored.
        if (mCurrentActivity != null) {
            SharedPreferences sp = mCurrentActivity.getSharedPreferences(mBindUserInfoFileName, Context.MODE_PRIVATE);
            sp.getString("userInfo", "");
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("lastLoginOpenId", bindOpenId);
            editor.commit();
            mSwitchState = ALREADY_BIND;
        }
    }

    /**
     * 初始化sdk
     */
    private void initSdk(Activity activity, String appId, String appKey, String style, String kefuId) {
        pluginLog("appId" + appId);
        // Registers mSdkListener together with the app credentials taken from the client config.
        GKSdkManager.init(activity, appId, appKey, style, kefuId, mSdkListener);
    }


    /**
     * 设置注销回调接口
     */
    public void setLogoutListener(PoolLogoutListener logoutListener) {
        pluginLog("setLogoutListener");
        // Must be set before account changes arrive; without it the change-account event shows
        // only a toast.
        mLogoutListener = logoutListener;
    }

    public void login(Activity activity, String bindOpenId, String sdkSimpleName, String custom,
                      PoolLoginListener poolLoginListener) {
        pluginLog("xxxxx:login");
        mCurrentActivity = activity;
        mLoginCustom = custom;
        mLoginListener = poolLoginListener;

        // An empty id falls back to the saved lastLoginOpenId; if that is also empty, an empty
        // string is passed to GKSdkManager.login.
        if (TextUtils.isEmpty(bindOpenId)) {
            bindOpenId = getLastLoginSdkOpenId();
        }

        pluginLog("bindOpenId:" + bindOpenId);

        GKSdkManager.login(activity,
                (bindOpenId == null || TextUtils.isEmpty(bindOpenId)) ? "" : bindOpenId,
                sdkSimpleName, mSdkListener);
    }


    private void createCommonOrder(final Activity activity, final PoolPayInfo gamePayInfo) {
        // The order URL is payorderurl followed by game, sdk and version segments; for example
        // base, g, s and 3 give base/g/s/3.
        String payOrderUrl = String.format("%s/%s/%s/%s", PoolSdkConfig.getConfigByKey("payorderurl"),
                PoolSdkConfig.getConfigByKey("gamesimplename"),
                PoolSdkConfig.getConfigByKey("sdksimplename"),
                PoolSdkConfig.getConfigByKey("sdkversioncode"));

        (new PoolPayCreateOrder(gamePayInfo, "", payOrderUrl))
                .createOrder(activity, new PoolPayOrderListener() {
                    @Override
                    public void onCreateOrderSuccess(PoolPayOrderInfo poolPayOrderInfo) {
                        String areaId = gamePayInfo.getServerID();
                        String areaName = gamePayInfo.getServerName();
                        String roleId = gamePayInfo.getRoleID();
                        // The amount from the game is parsed as a float and multiplied by 10
                        // before it is turned into an int for GKSdkManager.pay (6.5 gives 65); the
                        // order's query id is passed as the order id so the payment matches the
                        // server-side order just created.
                        int money = (int) (Float.parseFloat(gamePayInfo.getAmount()) * 10);
                        String orderId = poolPayOrderInfo.getQueryId();
                        String goodsId = poolPayOrderInfo.getProductId();
                        String goodsName = gamePayInfo.getProductName();
                        // The payment result comes back through mSdkListener, which does nothing
                        // for codes other than login and account change; the pay listener is
                        // called here only when order creation fails.
                        GKSdkManager.pay(activity, areaId, areaName, roleId, money, orderId, goodsId, goodsName, mSdkListener);
                    }

                    @Override
                    public void onCreateOrderFailed(String responseCode) {
                        if (mPayListener != null) {
                            // The game's custom value is passed back together with the response
                            // code.
                            mPayListener.onPayFailed(gamePayInfo.getCustom(), responseCode);
                        }
                    }
                });
    }

    /**
     * 支付
     */
    public void pay(Activity activity, PoolPayInfo gamePayInfo, PoolPayListener poolPayListener) {
        // Stores the activity and listener, then creates the server order; GKSdkManager.pay runs
        // only after that order succeeds.
        mCurrentActivity = activity;
        mPayListener = poolPayListener;

        // 创建订单
        createCommonOrder(activity, gamePayInfo);
    }

    /**
     * Given out through getPluginLogoutListener for logouts started outside this class; it clears
     * the saved binding, which also resets mSwitchState, before telling the game's listener.
     */
    private final PoolLogoutListener mPluginLogoutListener = new PoolLogoutListener() {
        @Override
        public void onLogoutSuccess() {
            removeLastLoginData();
            if (mLogoutListener != null) {
                mLogoutListener.onLogoutSuccess();
            }
        }
    };

    private boolean hasChannelLogout() {
        return PoolProxyChannel.getInstance().hasLogout();
    }

    private boolean hasSwitchAccount() {
        return PoolProxyChannel.getInstance().hasSwitchAccount();
    }

    /**
     * Returns the value read in init, whereas getSwitchState reflects later binding changes.
     */
    public int getConfigSwitchState() {
        return mConfigSwitchState;
    }

    public PoolLogoutListener getLogoutListener() {
        return mLogoutListener;
    }

    public PoolLogoutListener getPluginLogoutListener() {
        return mPluginLogoutListener;
    }

    public int getSwitchState() {
        return mSwitchState;
    }
}
