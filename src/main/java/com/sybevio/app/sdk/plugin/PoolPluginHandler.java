/*
 * Bridges the SDK to an optional switch plugin, xz.XzSdkSwitchPlugin, reached only through
 * reflection. xzSdkSwitchInit must run first: it checks that the plugin class, the
 * com.appsdk.sdk.GKSdkManager class and a staticurl setting are all present, builds the plugin and
 * calls its init, and keeps the object in xzPluginObject. Later calls ask the plugin for its
 * switch state and forward logout, login and pay only when that state is positive, so before init
 * or without the plugin they do nothing or return 0 or null.
 */
package com.sybevio.app.sdk.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolLogoutListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolSdkConfig;

public class PoolPluginHandler {

    /**
     * Null until xzSdkSwitchInit builds the plugin; each init call that passes the presence check
     * replaces it with a new object.
     */
    private Object xzPluginObject;
    private final static PoolPluginHandler instance = new PoolPluginHandler();
    private PoolPluginHandler() {

    }
    public static PoolPluginHandler getInstance() {
        return instance;
    }

    /**
     * Evaluated again on each call, so every state query repeats both class lookups and the config
     * read.
     */
    private boolean hasXZSwitchPlugin() {
        PoolPluginBase.pluginLog("1hasXZSwitchPlugin");
        String staticUrl = PoolSdkConfig.getConfigByKey("staticurl");
        boolean hasXzLibrary = PoolPluginBase.hasPluginFromPath("com.appsdk.sdk.GKSdkManager");
        PoolPluginBase.pluginLog("hasXzLibrary:" + hasXzLibrary);
        return hasXzLibrary && PoolPluginBase.hasPlugin("xz.XzSdkSwitchPlugin") && !(TextUtils.isEmpty(staticUrl));
    }

    /**
     * sdk初始化
     * @param activity 当前activity
     * @return 返回参数 -1 初始化失败，0 不初始化，其他为插件init的返回值
     */
    public int xzSdkSwitchInit(Activity activity) {
        PoolPluginBase.pluginLog("xzSdkSwitchInit");
        if (hasXZSwitchPlugin()) {

            xzPluginObject = PoolPluginBase.createPluginObject("xz.XzSdkSwitchPlugin");
            PoolPluginBase.pluginLog(xzPluginObject+"100");
            if (xzPluginObject != null) {
                Object initResult = PoolPluginBase.invokeMethod(xzPluginObject, "init",
                        new Class[] { Activity.class },
                        new Object[] { activity });
                PoolPluginBase.pluginLog("initResult:"+initResult);
                // Example: a plugin init returning 2 makes this method return 2; a null or
                // non-Integer result, or a failed construction, gives -1.
                if (initResult instanceof Integer) {
                    return (Integer)initResult;
                }
            }
            return -1;
        }

        // 0 means the plugin or a prerequisite is absent, which callers can tell apart from the -1
        // failure.
        return 0;
    }

    /**
     * 获取插件sdk切换状态
     * @return 返回状态，无插件时为0
     */
    public int getXzSwitchState() {
        if (hasXZSwitchPlugin() && xzPluginObject != null) {
            Object switchStateResult = PoolPluginBase.invokeMethod(xzPluginObject, "getSwitchState", null, null);
            if (switchStateResult != null) {
                // Casting Object to int unboxes through Integer, so a result of another type
                // throws ClassCastException.
                return (int) switchStateResult;
            }

        }
        return 0;
    }

    public int getConfigSwitchState() {
        if (hasXZSwitchPlugin() && xzPluginObject != null) {
            // Same guard and fallback as getXzSwitchState, but reads the plugin's separate
            // getConfigSwitchState value.
            Object switchStateResult = PoolPluginBase.invokeMethod(xzPluginObject, "getConfigSwitchState", null, null);
            if (switchStateResult != null) {
                return (int) switchStateResult;
            }

        }
        return 0;
    }

    public void setLogoutCallback(PoolLogoutListener callback) {
        PoolPluginBase.pluginLog("setLogoutCallback");
        // A positive state implies xzPluginObject is non-null, since getXzSwitchState returns 0
        // otherwise.
        if (getXzSwitchState() > 0) {
            PoolPluginBase.invokeMethod(xzPluginObject, "setLogoutListener",
                    new Class[] { PoolLogoutListener.class },
                    new Object[] { callback});
        }
    }

    public PoolLogoutListener getLogoutListener() {

        if (getXzSwitchState() > 0) {
            Object listener = PoolPluginBase.invokeMethod(xzPluginObject, "getLogoutListener", null, null);
            if (listener != null) {
                // Any non-null result must implement PoolLogoutListener or the cast throws.
                return (PoolLogoutListener)listener;
            }
        }
        return null;
    }

    public PoolLogoutListener getPluginLogoutListener() {

        if (getXzSwitchState() > 0) {
            Object listener = PoolPluginBase.invokeMethod(xzPluginObject, "getPluginLogoutListener", null, null);
            if (listener != null) {
                return (PoolLogoutListener)listener;
            }
        }
        return null;
    }

    public void login(Activity activity, String accountId, String extendContent, PoolLoginListener loginListener) {

        if (getXzSwitchState() > 0) {
            PoolPluginBase.pluginLog("hhhhhhh:login");
            // The plugin's login takes the configured sdksimplename as an extra third argument,
            // placed between accountId and extendContent.
            String sdkSimpleName = PoolSdkConfig.getConfigByKey("sdksimplename");
            PoolPluginBase.invokeMethod(xzPluginObject, "login",
                    new Class[] { Activity.class, String.class, String.class, String.class, PoolLoginListener.class },
                    new Object[] { activity, accountId, sdkSimpleName, extendContent, loginListener });
        }
    }

    public void pay(Activity activity, PoolPayInfo payInfo, PoolPayListener payListener) {
        if (getXzSwitchState() > 0) {

            PoolPluginBase.pluginLog("xz pay interface");
            PoolPluginBase.invokeMethod(xzPluginObject, "pay",
                    new Class[] { Activity.class, PoolPayInfo.class, PoolPayListener.class },
                    new Object[] { activity, payInfo, payListener });
        }
    }
}
