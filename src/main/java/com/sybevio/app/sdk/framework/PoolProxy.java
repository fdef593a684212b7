/*
 * Forms the base class for a channel adapter, which a host game drives through lifecycle forwards
 * and SDK operations. Subclasses must supply getChannelParams, login and pay. Every other hook
 * either does nothing or reports a default outcome straight to the matching listener. The
 * listeners are installed by the setters and shared by all methods. Each default callback does
 * nothing while its listener is null, so the setters must run before the operations whose results
 * the game needs. Helper methods build URLs and login info from PoolSdkConfig keys, and they start
 * order confirmation on the UI thread.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.sybevio.app.sdk.framework.host.HostCheck;

import java.util.Map;

public abstract class PoolProxy {
    protected PoolSDKCallBackListener callBackListener;
    protected PoolLoginListener loginListener;
    protected PoolLogoutListener logoutListener;
    protected PoolPayListener payListener;
    protected PoolAccountListener switchAccountListener;
    protected PoolExitListener exitListener;
    protected PoolExitDialogListener exitDialogListener;
    protected PoolRoleListener roleDataListener;
    protected PoolExpansionListener expansionListener;

    protected String loginCustomString = "";
    protected PoolChannelParams sdkChannelParams;

    /**
     * This is static, so one value is shared by every adapter instance, and verifyRealName returns
     * it unchanged unless a subclass overrides that method.
     */
    protected static String sdkVerifyRealName = "";
    // 是否使用OAID
    public boolean isUseOaid = false;
    // 是否使用最后一次登录渠道
    public boolean isUseLastChannel = false;

    // 渠道SDK登录后的UserId
    protected String sdkUserId = "";

    public abstract void getChannelParams();

    public void onCreate(final Activity activity) {
    }

    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    public void onDestroy(Activity activity) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onBackPressed() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
    }

    @Deprecated
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String permissions[], int[] grantResults) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    public void applicationStart(Application application) {
    }

    public boolean hasChannelCenter(Activity activity) {
        return false;
    }

    public void openChannelCenter(Activity activity) {
    }

    public void openForum(Activity activity) {
    }

    public boolean hasSwitchAccount() {
        return false;
    }

    public void switchAccount(Activity activity) {
    }

    public boolean hasLogout() {
        return false;
    }

    /**
     * By default logout needs no channel work and reports success at once. It is silent if no
     * logout listener is set.
     */
    public void logout(Activity activity) {
        if (this.logoutListener != null)
            this.logoutListener.onLogoutSuccess();
    }

    public String verifyRealName(Activity activity) {
        return sdkVerifyRealName;
    }

    /**
     * Only the role's custom string is passed back. roleInfo is dereferenced only when a role
     * listener exists, so it must be non-null in that case.
     */
    public void submitRoleData(Activity activity, PoolRoleInfo roleInfo) {
        if (this.roleDataListener != null)
            this.roleDataListener.onRoleDataSuccess(roleInfo.getCustom());
    }

    /**
     * login and pay have no default body, because each channel must implement them itself.
     */
    abstract public void login(final Activity activity, String customString);

    public void switchAccount(Activity activity, String custom) {
        if (this.switchAccountListener != null)
            this.switchAccountListener.onSwitchAccount(custom);
    }

    public void expansionInterface(Activity activity, String custom) {
        if (this.expansionListener != null)
            this.expansionListener.onSuccess(custom);
    }

    abstract public void pay(final Activity activity, PoolPayInfo payParams);

    public void showExitDialog(final Activity activity) {
    }

    public void exitGame(final Activity activity) {
        if (this.exitListener != null)
            this.exitListener.onExitGame();
    }

    public boolean hasExitDialog() {
        return false;
    }

    public boolean hasAreaList() {
        return false;
    }

    /**
     * Unlike the has* queries, which default to false, this one defaults to true.
     */
    public boolean enterAmout() {
        return true;
    }

    public void trackEvent(Context context, String eventName,
                           Map<String, Object> eventProperties) {

    }

    public void trackEventToNebula(Context context, String eventName,
                                   Map<String, Object> eventProperties) {

    }

    public void onCreate(Activity activity, Bundle bundle) {
    }

    public void activityOnCreate(Activity activity, Bundle bundle) {
    }

    /**
     * The same four configuration keys used in the URL builders below fill the login info, so
     * login and pay requests name the same game, SDK and version.
     */
    protected PoolLoginInfo createLoginInfo() {
        PoolLoginInfo loginInfo = new PoolLoginInfo();
        loginInfo.setGameSimpleName(PoolSdkConfig.getConfigByKey("gamesimplename"));
        loginInfo.setSdkSimpleName(PoolSdkConfig.getConfigByKey("sdksimplename"));
        loginInfo.setSdkVersionCode(PoolSdkConfig.getConfigByKey("sdkversioncode"));
        loginInfo.setUserType(PoolSdkConfig.getConfigByKey("usertype"));
        return loginInfo;
    }

    /**
     * The four configuration values are joined with slashes. For example, values "A", "g", "s" and
     * "3" give "A/g/s/3". A missing value would appear as whatever getConfigByKey returns for it.
     */
    protected String createPayUrl() {
        return String.format("%s/%s/%s/%s",
                PoolSdkConfig.getConfigByKey("paycheckurl"),
                PoolSdkConfig.getConfigByKey("gamesimplename"),
                PoolSdkConfig.getConfigByKey("sdksimplename"),
                PoolSdkConfig.getConfigByKey("sdkversioncode"));
    }

    /**
     * This has the same path shape as createPayUrl, but the base comes from the "payorderurl" key
     * instead of "paycheckurl".
     */
    protected String createPayCreateOrderUrl() {
        return String.format("%s/%s/%s/%s",
                PoolSdkConfig.getConfigByKey("payorderurl"),
                PoolSdkConfig.getConfigByKey("gamesimplename"),
                PoolSdkConfig.getConfigByKey("sdksimplename"),
                PoolSdkConfig.getConfigByKey("sdkversioncode"));
    }

    /**
     * 订单校验
     */
    protected void paymentSuccess(final Activity activity,
                                  final String jsonQueryIds) {
        // A null or empty id string is only logged, and the pay listener hears nothing in that
        // case.
        if (jsonQueryIds != null && jsonQueryIds.length() > 0) {
            // Confirmation is started through the activity's UI thread, so this method may be
            // called from a background thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ids must be set on the handler before startOrderConfirmOp runs, because
                    // the confirmation uses them. Results go to the pay listener that is current
                    // when the Runnable executes.
                    PoolPayOrderConfirmHandler ph = PoolPayOrderConfirmHandler.getInstance(activity, 1500, 1100);
                    ph.setConfirmIdsStr(jsonQueryIds);
                    ph.startOrderConfirmOp(payListener, 1);
                }
            });
        } else {
            PoolSdkLog.logError("game jsonQueryIds is " + jsonQueryIds);
        }
    }

    /**
     * 网络检测相关
     */
    public String getDomainAddress(Map<Object, Object> aParams) {
        // The key "game" is used when aParams is null or has no "key" entry.
        String key = "game";
        if (aParams != null) {
            if (aParams.containsKey("key")) {
                // The value under "key" must be a String, or the cast throws ClassCastException.
                key = (String) aParams.get("key");
            }
        }
        PoolSdkHelper.getDomainAddressByKey(key, new HostCheck.CallBack() {
            @Override
            public void result(int source, String domain) {
                // Only a SUCCESS source with a non-empty domain counts as success. An empty domain
                // on success, or any other source, is reported as POOLSDK_DOMAIN_POOL_FAIL with a
                // "fail:" prefix.
                if (source == HostCheck.CallBack.SUCCESS) {
                    if (TextUtils.isEmpty(domain)) {
                        if (callBackListener != null) {
                            callBackListener.poolSdkCallBack(PoolSDKCode.POOLSDK_DOMAIN_POOL_FAIL,
                                    "fail:" + domain);
                        }
                    } else {
                        if (callBackListener != null) {
                            callBackListener.poolSdkCallBack(PoolSDKCode.POOLSDK_DOMAIN_POOL_SUCCESS, domain);
                        }
                    }
                } else {
                    if (callBackListener != null) {
                        callBackListener.poolSdkCallBack(PoolSDKCode.POOLSDK_DOMAIN_POOL_FAIL,
                                "fail:" + domain);
                    }
                }
            }
        });
        // The domain never comes back through the return value, which is always an empty string.
        // Callers must read it from the callBackListener callback.
        return "";
    }

    /************************************************用户须知
     * **************************************/
    public void agreementHandler(final Activity activity, PoolAgreement.AgreementCallBack callback) {
        // The default adapter shows no agreement and reports AGREE immediately. A null callback is
        // ignored.
        if (callback != null) {
            callback.callback(PoolAgreement.AgreementState.AGREE, "agree");
        }
    }

    /**
     * Each setter replaces the previous listener, and passing null turns off that callback's
     * default notifications.
     */
    public void setPoolSDKCallBackListener(PoolSDKCallBackListener listener) {
        this.callBackListener = listener;
    }

    public void setLoginListener(PoolLoginListener listener) {
        this.loginListener = listener;
    }

    public void setLogoutListener(PoolLogoutListener listener) {
        this.logoutListener = listener;
    }

    public void setPayListener(PoolPayListener listener) {
        this.payListener = listener;
    }

    public void setSwitchAccountListener(PoolAccountListener listener) {
        this.switchAccountListener = listener;
    }

    public void setRoleDataListener(PoolRoleListener listener) {
        this.roleDataListener = listener;
    }

    public void setExitListener(PoolExitListener listener) {
        this.exitListener = listener;
    }

    public void setExpansionListener(PoolExpansionListener listener) {
        this.expansionListener = listener;
    }

    public void setExitDialogListener(PoolExitDialogListener listener) {
        this.exitDialogListener = listener;
    }
}
