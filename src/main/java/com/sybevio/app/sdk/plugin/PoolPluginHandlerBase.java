/*
 * Base class for channel handlers: it stores the listeners a game registers and declares
 * lifecycle, account, payment and exit entry points as empty methods for subclasses to override.
 * The setters only assign protected fields, which subclasses read when they report results;
 * nothing in this class calls a listener. Defaults are inert: verifyRealName returns an empty
 * string, hasChannelCenter returns false, and every void method does nothing.
 */
package com.sybevio.app.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.sybevio.app.sdk.framework.PoolAccountListener;
import com.sybevio.app.sdk.framework.PoolExitDialogListener;
import com.sybevio.app.sdk.framework.PoolExitListener;
import com.sybevio.app.sdk.framework.PoolExpansionListener;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolLogoutListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolRoleListener;
import com.sybevio.app.sdk.framework.PoolSDKCallBackListener;

import java.util.Map;

public class PoolPluginHandlerBase {

    // 切换账号
    protected PoolAccountListener switchAccountListener;

    /**
     * Each setter replaces any earlier listener, and passing null clears it.
     */
    public void setSwitchAccountListener(PoolAccountListener accountListener) {
        switchAccountListener = accountListener;
    }

    // 支付
    protected PoolPayListener payListener;

    public void setPayListener(PoolPayListener payListener) {
        this.payListener = payListener;
    }

    // 退出
    protected PoolExitListener exitListener;

    public void setExitListener(PoolExitListener exitListener) {
        this.exitListener = exitListener;
    }

    // 退出弹窗
    protected PoolExitDialogListener exitDialogListener;

    public void setExitDialogListener(PoolExitDialogListener exitDialogListener) {
        this.exitDialogListener = exitDialogListener;
    }

    // 游戏数据
    protected PoolRoleListener roleDataListener;

    public void setRoleDataListener(PoolRoleListener roleDataListener) {
        this.roleDataListener = roleDataListener;
    }

    // 扩展
    protected PoolExpansionListener expansionListener;

    public void setExpansionListener(PoolExpansionListener expansionListener) {
        this.expansionListener = expansionListener;
    }

    // 回调监听
    protected PoolSDKCallBackListener callBackListener;

    /**
     * 回调
     */
    public void setPoolSDKCallBackListener(PoolSDKCallBackListener callBackListener) {
        // Subclasses read this field when they report results back to the game.
        this.callBackListener = callBackListener;
    }

    public PoolPluginHandlerBase() {
    }

    /**
     * Receives the Application rather than an Activity.
     */
    public void applicationStart(Application application) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The lifecycle hooks from here on are empty, so callers may invoke all of them without
     * checking the channel, and a subclass overrides only those it needs.
     */
    public void onCreate(Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    // 支付成功,根据各渠道而定
    protected void paymentSuccess(Activity activity, String msg) {
    }

    public void openForum(Activity activity) {
    }

    /**
     * Unlike the field setters above, this one stores nothing, so a logout listener passed here is
     * dropped unless a subclass overrides it.
     */
    public void setLogoutCallback(PoolLogoutListener logoutCallback) {
    }

    public void expansionInterface(Activity activity, String msg) {
    }

    public String verifyRealName(Activity activity) {

        // The empty string is the result whenever a subclass does not override this check.
        return "";
    }

    public void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo) {
    }

    public void login(Activity activity, String accountId, String extendContent, PoolLoginListener poolLoginListener) {
    }

    @Deprecated
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
    }

    public void trackEvent(Context context, String event, Map<String, Object> param) {

    }

    /**
     * This overload and the one without extendField are separate; overriding one does not route
     * calls from the other.
     */
    public void switchAccount(Activity activity, String extendField) {
    }

    public void switchAccount(Activity activity) {
    }

    public void showExitDialog(Activity activity) {

    }

    public void exitGame(Activity activity) {
    }

    public void logout(Activity activity) {

    }

    /**
     * Reports no channel center unless a subclass overrides it.
     */
    public boolean hasChannelCenter(Activity activity) {
        return false;
    }

    public void openChannelCenter(Activity activity) {

    }

    /**
     * The listener passed here is separate from the payListener field set by setPayListener; this
     * class does not link the two.
     */
    public void pay(Activity activity, PoolPayInfo payInfo, PoolPayListener payListener) {

    }

}
