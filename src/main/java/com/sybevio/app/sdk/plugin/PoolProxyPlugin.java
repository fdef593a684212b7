/*
 * Fans out host-app calls (activity lifecycle, window and key events, login, orders and payment,
 * role data, event tracking) to a list of plugin objects built from configuration. initConfig
 * reads a JSON array of paths, builds an object for each path that PoolPluginBase reports as
 * available, and keeps them in one shared list. Each forwarding method packs its arguments and
 * their parameter types into parallel arrays and passes them, with a method name, to invokeMethod.
 * invokeMethod logs the name and calls that method on every loaded object, in the order the config
 * lists them. initConfig must run before forwarded calls can reach any plugin; until then calls
 * are only logged.
 */
package com.sybevio.app.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PoolProxyPlugin {
    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * building a new one.
     */
    private static PoolProxyPlugin instance = new PoolProxyPlugin();
    /**
     * Stays null until initConfig runs, and is replaced wholesale on each initConfig call; list
     * order is the order plugins receive every forwarded call.
     */
    private List<Object> mPluginObjectList;

    private PoolProxyPlugin() {
    }

    public static synchronized PoolProxyPlugin getInstance() {
        if (instance == null) {
            synchronized (PoolProxyPlugin.class) {
                instance = new PoolProxyPlugin();
            }
        }
        return instance;
    }

    public void initConfig(Context context) {
        // A fresh list drops any plugins from an earlier call, so calling initConfig twice reloads
        // rather than duplicates them.
        this.mPluginObjectList = new ArrayList();
        // A null or empty array leaves the list empty, so later forwarded calls reach no plugin.
        JSONArray configArray = PoolPluginConfig.getPluginConfig(context);
        if (configArray != null && configArray.length() > 0) {
            int length = configArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    String path = configArray.getString(i);
                    // Paths for which no plugin is available are skipped silently, so the config
                    // may name plugins that are not bundled.
                    if (PoolPluginBase.hasPluginFromPath(path)) {
                        Object obj = PoolPluginBase.createPluginObjectFromPath(path);
                        this.mPluginObjectList.add(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Forwards the call by reflection to every loaded plugin object.
    private void invokeMethod(String methodName, Class[] paramType, Object[] param) {
        // Logged before the null check, so calls made before initConfig still leave a trace even
        // though no plugin receives them.
        PoolSdkLog.logInfo("PoolProxyPlugin:" + methodName);
        if (this.mPluginObjectList != null) {
            for (Object obj : this.mPluginObjectList) {
                // Null entries are skipped here, so a path that yields no object does not
                // interrupt dispatch to the remaining plugins.
                if (obj != null) {
                    PoolPluginBase.invokeMethod(obj, methodName, paramType, param);
                }
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Integer.TYPE describes the primitive int parameters the plugin method is looked up with,
        // while the boxed values carry the actual numbers. For example, requestCode 100 and
        // resultCode -1 go through as Integer objects matched against int, int.
        invokeMethod("onActivityResult", new Class[]{Activity.class, Integer.TYPE, Integer.TYPE, Intent.class}, new Object[]{activity, Integer.valueOf(requestCode), Integer.valueOf(resultCode), data});
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The parameter types come from the arrays themselves (String[] and int[]), so permissions
        // and grantResults must be non-null or getClass() throws before any plugin is called.
        invokeMethod("onRequestPermissionsResult", new Class[]{Activity.class, Integer.TYPE, permissions.getClass(), grantResults.getClass()}, new Object[]{activity, Integer.valueOf(requestCode), permissions, grantResults});
    }

    public void activityOnCreate(Activity activity, Bundle savedInstanceState) {
        invokeMethod("activityOnCreate", new Class[]{Activity.class, Bundle.class}, new Object[]{activity, savedInstanceState});
    }

    public void applicationStart(Application application) {
        invokeMethod("applicationStart", new Class[]{Application.class}, new Object[]{application});
    }

    public void callFunc(String methodName, Map<Object, Object> args) {
        invokeMethod("callFunc", new Class[]{String.class, Map.class}, new Object[]{methodName, args});
    }

    public void callFunction(String methodName, Map<Object, Object> args) {
        invokeMethod("callFunction", new Class[]{String.class, Map.class}, new Object[]{methodName, args});
    }

    public void createOrderFail(Activity activity, String errorMsg, String errorCode) {
        invokeMethod("createOrderFail", new Class[]{Activity.class, String.class, String.class}, new Object[]{activity, errorMsg, errorCode});
    }

    public void createOrderSuccess(Activity activity, PoolPayOrderInfo orderInfo) {
        invokeMethod("createOrderSuccess", new Class[]{Activity.class, PoolPayOrderInfo.class}, new Object[]{activity, orderInfo});
    }

    public void exitGame(Activity activity) {
        invokeMethod("exitGame", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void expansionInterface(Activity activity, String param) {
        invokeMethod("expansionInterface", new Class[]{Activity.class, String.class}, new Object[]{activity, param});
    }

    public void getAreaListAndMatches(Activity activity) {
        invokeMethod("getAreaListAndMatches", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void init(Activity activity) {
        invokeMethod("init", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void login(Activity activity, String param) {
        invokeMethod("login", new Class[]{Activity.class, String.class}, new Object[]{activity, param});
    }

    public void loginFail(Activity activity, String errorMsg) {
        invokeMethod("loginFail", new Class[]{Activity.class, String.class}, new Object[]{activity, errorMsg});
    }

    public void loginSuccess(Activity activity, PoolLoginInfo loginInfo) {
        invokeMethod("loginSuccess", new Class[]{Activity.class, PoolLoginInfo.class}, new Object[]{activity, loginInfo});
    }

    public void logout(Activity activity) {
        invokeMethod("logout", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onAttachedToWindow() {
        // Empty type and argument arrays select a plugin method with no parameters.
        invokeMethod("onAttachedToWindow", new Class[0], new Object[0]);
    }

    public void onBackPressed() {
        invokeMethod("onBackPressed", new Class[0], new Object[0]);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        invokeMethod("onConfigurationChanged", new Class[]{Configuration.class}, new Object[]{newConfig});
    }

    public void onCreate(Activity activity, Bundle bnd) {
        invokeMethod("onCreate", new Class[]{Activity.class, Bundle.class}, new Object[]{activity, bnd});
    }

    public void onDestroy(Activity activity) {
        invokeMethod("onDestroy", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onDetachedFromWindow() {
        invokeMethod("onDetachedFromWindow", new Class[0], new Object[0]);
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 with its event is forwarded as Integer 4 against an int parameter, so plugins
        // declare onKeyDown(int, KeyEvent).
        invokeMethod("onKeyDown", new Class[]{Integer.TYPE, KeyEvent.class}, new Object[]{Integer.valueOf(keyCode), event});
    }

    public void onNewIntent(Activity activity, Intent intent) {
        invokeMethod("onNewIntent", new Class[]{Activity.class, Intent.class}, new Object[]{activity, intent});
    }

    public void onPause(Activity activity) {
        invokeMethod("onPause", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onRestart(Activity activity) {
        invokeMethod("onRestart", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        invokeMethod("onRestoreInstanceState", new Class[]{Bundle.class}, new Object[]{savedInstanceState});
    }

    public void onResume(Activity activity) {
        invokeMethod("onResume", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onSaveInstanceState(Bundle outState) {
        invokeMethod("onSaveInstanceState", new Class[]{Bundle.class}, new Object[]{outState});
    }

    public void onStart(Activity activity) {
        invokeMethod("onStart", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onStop(Activity activity) {
        invokeMethod("onStop", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        invokeMethod("onWindowAttributesChanged", new Class[]{WindowManager.LayoutParams.class}, new Object[]{params});
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Boolean.TYPE selects a primitive boolean parameter; the flag travels boxed.
        invokeMethod("onWindowFocusChanged", new Class[]{Boolean.TYPE}, new Object[]{Boolean.valueOf(hasFocus)});
    }

    public void openChannelCenter(Activity activity) {
        invokeMethod("openChannelCenter", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void openForum(Activity activity) {
        invokeMethod("openForum", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void paymentSuccess(Activity activity, String orderId) {
        invokeMethod("paymentSuccess", new Class[]{Activity.class, String.class}, new Object[]{activity, orderId});
    }

    public void setH5GameWebView(Activity activity, WebView webView) {
        // Dispatches under the name init with an extra WebView parameter, so plugins receive it
        // through an init(Activity, WebView) method, distinct from the init(Activity) call above
        // by its parameter types.
        invokeMethod("init", new Class[]{Activity.class, WebView.class}, new Object[]{activity, webView});
    }

    public void setMatchArea(Activity activity, String param) {
        invokeMethod("setMatchArea", new Class[]{Activity.class, String.class}, new Object[]{activity, param});
    }

    public void showExitDialog(Activity activity) {
        invokeMethod("showExitDialog", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void startCreateOrder(Activity activity, PoolPayInfo payInfo) {
        invokeMethod("startCreateOrder", new Class[]{Activity.class, PoolPayInfo.class}, new Object[]{activity, payInfo});
    }

    public void submitRoleData(Activity activity, PoolRoleInfo roleInfo) {
        invokeMethod("submitRoleData", new Class[]{Activity.class, PoolRoleInfo.class}, new Object[]{activity, roleInfo});
    }

    public void switchAccount(Activity activity) {
        invokeMethod("switchAccount", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * Same method name as the one-argument overload; the added String type in the array picks the
     * plugin's two-parameter switchAccount.
     */
    public void switchAccount(Activity activity, String params) {
        invokeMethod("switchAccount", new Class[]{Activity.class, String.class}, new Object[]{activity, params});
    }

    public void trackEvent(Context context, String eventId, Map<String, Object> params) {
        // The declared types are the interfaces Context and Map, not the runtime classes of the
        // arguments, so plugins declare these broad types in their signatures.
        invokeMethod("trackEvent", new Class[]{Context.class, String.class, Map.class}, new Object[]{context, eventId, params});
    }

    public void trackEventToNebula(Context context, String eventId, Map<String, Object> params) {
        invokeMethod("trackEventToNebula", new Class[]{Context.class, String.class, Map.class}, new Object[]{context, eventId, params});
    }
}
