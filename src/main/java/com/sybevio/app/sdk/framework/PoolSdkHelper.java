/*
 * Static facade that a game's Activity calls to drive two layers together: a channel proxy
 * obtained from PoolProxyChannel and the plugin layer in PoolProxyPlugin, with PoolPluginHandler
 * switch states deciding which layer runs. Public init shows a splash. When the splash finishes,
 * the channel proxy asks for user agreement, and on agreement the private init loads config,
 * checks hosts, reports and starts plugins, then posts to a main-looper handler that fires the
 * game's init callback. All methods share the static context Activity and gameProxy. Several
 * setters replace context, so later calls act on whichever Activity was set last. A config switch
 * state above 1 silences the lifecycle forwarders and a state above 0 blocks most features, while
 * an Xz switch state above 0 routes login, pay and logout through PoolPluginHandler.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.framework.h5.PoolH5Interface;
import com.sybevio.app.sdk.framework.host.HostCheck;
import com.sybevio.app.sdk.framework.host.HostHandler;
import com.sybevio.app.sdk.plugin.PoolPluginHandler;
import com.sybevio.app.sdk.plugin.PoolProxyPlugin;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class PoolSdkHelper {
    protected static boolean isDebug = false;
    /**
     * Activity shared by most calls and used to post work with runOnUiThread; onCreate, both
     * public init overloads, setContext, setH5GameWebView and the Activity overload of
     * onRequestPermissionsResult each overwrite it, so the last one wins. Methods that need it log
     * a message instead of posting when it is null.
     */
    protected static Activity context;
    /**
     * Channel proxy from PoolProxyChannel.getInstance(), assigned by onCreate, init,
     * applicationStart and onRequestPermissionsResult; methods check it for null because it stays
     * null until one of these has run.
     */
    private static PoolProxy gameProxy;
    private static final String SDK_VERSION = "V:20220609";
    /**
     * Read by the init handler: while it is false a success callback is sent, and once true the
     * callback is skipped.
     */
    public static boolean hasInit = false;
    /**
     * Stored by the two-argument init and passed to PoolAreaUtils by getAreaListAndMatches, so it
     * is null there if init was never called.
     */
    protected static PoolSDKCallBackListener mCallBackListener;

    // 在Activity的onCreate中调用
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Sets the shared Activity and proxy without running the splash and agreement steps, then
        // calls activityOnCreate on the proxy; this is a different proxy method from the onCreate
        // that the three-argument init calls.
        context = activity;
        gameProxy = PoolProxyChannel.getInstance();
        gameProxy.activityOnCreate(activity, savedInstanceState);
    }

    /**
     * Runs only after the user agrees (see initPlugin), on a task queued through
     * PoolThreadService. Config, languages and host checks come first; the channel and plugin
     * steps need gameProxy, and the config switch state is read only after xzSdkSwitchInit has
     * run.
     */
    private static void init(Activity activity){
        // 如果是横屏，则设置PoolUtils.isLandscape为true
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            PoolUtils.isLandscape = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            PoolUtils.isLandscape = false;
        }

        PoolUtils.AdaptMultipleLanguages(activity);
        // Config is read here on every init, before checkHost and before the channel proxy fetches
        // its params.
        PoolSdkConfig.readPoolSdkConfigData(context);
        HostHandler.getInstance().checkHost(activity);

        // Returning here skips reports and plugin init, but initPlugin still sends the handler
        // message after this method returns, so the game's success callback fires anyway.
        if (gameProxy == null) {
            return;//SDK集成有问题
        }
        gameProxy.getChannelParams();
        PoolReport.reportEventWithEventType("SDKinit");

        PoolPluginHandler.getInstance().xzSdkSwitchInit(activity);

        int configSwitchState = PoolPluginHandler.getInstance().getConfigSwitchState();
        PoolSdkLog.logInfo("configSwitchState:" + configSwitchState);

        // Channel and plugin onCreate run only for a state of 1 or less; for example 2 skips them,
        // the same threshold above which every lifecycle forwarder below returns. The runnable
        // checks gameProxy again because it runs later on the UI thread.
        if (configSwitchState <= 1) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (gameProxy != null) {
                        gameProxy.onCreate(context);
                        PoolProxyPlugin.getInstance().onCreate(context, null);
                    }
                }
            });
        }
        // 激活上报
        PoolReport.initOpenCount(activity);
        // The open count is initialised before activeHandler runs the activation report.
        PoolReport.activeHandler();
        // 渠道初始化上报
        PoolReport.reportSDK(PoolReport.INIT);

        // Plugin config is loaded before plugin init is called.
        PoolProxyPlugin.getInstance().initConfig(activity);
        PoolProxyPlugin.getInstance().init(activity);
    }

    /**
     *  SDK初始化，在Activity的onCreate中调用
     *
     * @param activity 调用初始化的Activity上下文
     * @param sdkCallBackListener 初始化回调
     * @param savedInstanceState onSaveInstanceState保存的状态信息
     */
    public static void init(Activity activity, PoolSDKCallBackListener sdkCallBackListener, Bundle savedInstanceState) {
        // The two-argument init only starts the splash, so the channel's onCreate with the saved
        // state runs right away, before agreement and before the private init.
        init(activity, sdkCallBackListener);
        PoolProxyChannel.getInstance().onCreate(activity, savedInstanceState);
    }

    /**
     *  SDK初始化，在Activity的onCreate中调用
     *
     * @param activity 调用初始化的Activity上下文
     * @param callBackListener 初始化回调
     */
    public static void init(Activity activity, final PoolSDKCallBackListener callBackListener) {
        Log.i(PoolSdkLog.LOG_TAG, SDK_VERSION);
        context = activity;
        gameProxy = PoolProxyChannel.getInstance();

        PoolSplashView splashView = new PoolSplashView();
        gameProxy.setPoolSDKCallBackListener(callBackListener);
        mCallBackListener = callBackListener;
        // Bound to the main looper so the init callback reaches the game on the UI thread, even
        // though the init work is queued through PoolThreadService.
        Handler handler = new Handler(Looper.getMainLooper()){ // 让handler绑定到主线程的Looper上面
            // 重写handleMessage()方法，此方法在UI线程运行
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what is not examined, so any message sent to this handler triggers the
                // callback, provided hasInit is false and a listener was given.
                if (!hasInit && callBackListener != null) {
                    callBackListener.poolSdkCallBack(PoolSDKCode.POOLSDK_INIT_SUCCESS, "初始化成功");
                }
            }
        };

        // If showSplashView throws, the exception is only logged; this method starts no other path
        // to initPlugin.
        try {
            splashView.showSplashView(activity, new PoolSplashListener() {
                @Override
                public void onFinish() {
                    // Agreement and full init start only after the splash reports onFinish.
                    initPlugin(activity, handler);
                }
            });
        } catch (Exception ex) {
            PoolSdkLog.logError("splash error:" + ex.toString());
        }
    }

    /**
     *  Activity生命周期onStart()调用
     */
    public static void onStart() {
        // A config switch state above 1 turns each lifecycle forwarder into a no-op; state 1 still
        // forwards. The plugin is called even when gameProxy is null.
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        // onStart and onStop tell the channel before the plugin; the other forwarders below tell
        // the plugin first.
        if (gameProxy != null) {
            gameProxy.onStart(context);
        }
        PoolProxyPlugin.getInstance().onStart(context);
    }

    /**
     *  Activity生命周期onStop()调用
     */
    public static void onStop() {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        if (gameProxy != null) {
            gameProxy.onStop(context);
        }
        PoolProxyPlugin.getInstance().onStop(context);
    }

    /**
     *  Activity生命周期onDestroy()调用
     */
    public static void onDestroy() {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        // Teardown goes to the plugin before the channel, the reverse of onStart and onStop.
        PoolProxyPlugin.getInstance().onDestroy(context);
        if (gameProxy != null) {
            gameProxy.onDestroy(context);
        }
    }

    /**
     *  Activity生命周期onResume()调用
     */
    public static void onResume() {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        PoolProxyPlugin.getInstance().onResume(context);
        if (gameProxy != null) {
            gameProxy.onResume(context);
        }
    }

    /**
     *  Activity生命周期onPause()调用
     */
    public static void onPause() {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        PoolProxyPlugin.getInstance().onPause(context);
        if (gameProxy != null) {
            gameProxy.onPause(context);
        }
    }

    /**
     *  Activity生命周期onRestart()调用
     */
    public static void onRestart() {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        PoolProxyPlugin.getInstance().onRestart(context);
        if (gameProxy != null) {
            gameProxy.onRestart(context);
        }
    }

    public static void onNewIntent(Intent intent) {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        PoolProxyPlugin.getInstance().onNewIntent(context, intent);
        if (gameProxy != null) {
            gameProxy.onNewIntent(context, intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        // The plugin receives the shared context with the result; the channel receives only the
        // codes and data.
        PoolProxyPlugin.getInstance().onActivityResult(context, requestCode, resultCode, data);
        if (gameProxy != null) {
            gameProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onConfigurationChanged(Configuration configuration) {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        PoolProxyPlugin.getInstance().onConfigurationChanged(configuration);
        if (gameProxy != null) {
            gameProxy.onConfigurationChanged(configuration);
        }
    }

    public static void onSaveInstanceState(Bundle savedInstanceState) {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        PoolProxyPlugin.getInstance().onSaveInstanceState(savedInstanceState);
        if (gameProxy != null) {
            gameProxy.onSaveInstanceState(savedInstanceState);
        }
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        PoolProxyPlugin.getInstance().onRestoreInstanceState(savedInstanceState);
        if (gameProxy != null) {
            gameProxy.onRestoreInstanceState(savedInstanceState);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        PoolProxyPlugin.getInstance().onWindowFocusChanged(hasFocus);
        if (gameProxy != null) {
            gameProxy.onWindowFocusChanged(hasFocus);
        }
    }

    public static void onAttachedToWindow() {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        PoolProxyPlugin.getInstance().onAttachedToWindow();
        if (gameProxy != null) {
            gameProxy.onAttachedToWindow();
        }
    }

    public static void onDetachedFromWindow() {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        PoolProxyPlugin.getInstance().onDetachedFromWindow();
        if (gameProxy != null) {
            gameProxy.onDetachedFromWindow();
        }
    }

    public static void onBackPressed() {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        PoolProxyPlugin.getInstance().onBackPressed();
        if (gameProxy != null) {
            gameProxy.onBackPressed();
        }
    }

    @SuppressWarnings("all")
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        // The returned value comes only from the channel proxy, and the plugin's onKeyDown result
        // is not used. false is returned when the state blocks forwarding or no proxy exists.
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return false;

        PoolProxyPlugin.getInstance().onKeyDown(keyCode, event);
        if (gameProxy != null) {
            return gameProxy.onKeyDown(keyCode, event);
        }
        return false;
    }

    public static void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1) return;

        PoolProxyPlugin.getInstance().onWindowAttributesChanged(params);
        if (gameProxy != null) {
            gameProxy.onWindowAttributesChanged(params);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // Unlike the other forwarders this checks the Xz switch: any Xz state above 0 returns
        // before either layer is told. Otherwise the proxy is fetched on demand, so permission
        // results reach the channel even if gameProxy was never set.
        if (PoolPluginHandler.getInstance().getXzSwitchState() > 0)return;
        if (gameProxy == null) {
            gameProxy = PoolProxyChannel.getInstance();
        }
        PoolProxyPlugin.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResult);
        gameProxy.onRequestPermissionsResult(requestCode, permissions, grantResult);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The static context is replaced with the given Activity before forwarding, so later calls
        // use this Activity. The overload above already tells the plugins unless the Xz switch is on.
        context = activity;
        onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With Xz state 0 the plugin and the channel are both told through the overload above;
        // with state 1 or more the overload returned early, so only the plugin is told, here, and
        // the channel is not told at all.
        if (PoolPluginHandler.getInstance().getXzSwitchState() > 0)
            PoolProxyPlugin.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Login events are reported and JS is loaded for every login, before any switch is checked.
     */
    public static void login(final String custom, final PoolLoginListener poolLoginListener) {
        PoolReport.reportEventWithEventType("openSDKLogin");
        PoolReport.reportSDK(PoolReport.OPEN_SDK);

        PoolH5Interface.getInstance().loadJs();
        // An Xz state above 1 hands the whole login to PoolPluginHandler with an empty openID, and
        // the channel login never starts.
        if (PoolPluginHandler.getInstance().getXzSwitchState() > 1) {
            PoolSdkLog.logInfo("xizhailogin");
            PoolPluginHandler.getInstance().login(context, "", custom, poolLoginListener);
            return;
        }

        if (context != null) {
            // The channel login runs on the UI thread through a wrapper listener, so channel
            // results pass through here before the game's listener sees them.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PoolSdkLog.logInfo("[接收登录自定义参数]:" + custom);
                    PoolLoginListener channelLoginListener = new PoolLoginListener() {

                        @Override
                        public void onLoginSuccess(final PoolLoginInfo poolLoginInfo) {
                            // The switch is read again when the channel reports success; if it is
                            // above 0, the channel's openID and the game's listener go to
                            // PoolPluginHandler, and PoolProxyPlugin.loginSuccess is not called
                            // from here.
                            if (PoolPluginHandler.getInstance().getXzSwitchState() > 0) {
                                // 如果设置了稀宅的SDK优先，则通过插件处理登录流程
                                PoolPluginHandler.getInstance().login(context, poolLoginInfo.getOpenID(), custom, poolLoginListener);
                            } else {
                                if (context != null) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The game's listener is notified before the plugin's
                                            // loginSuccess, both inside the same UI-thread task.
                                            poolLoginListener.onLoginSuccess(poolLoginInfo);
                                            PoolProxyPlugin.getInstance().loginSuccess(context, poolLoginInfo);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onLoginFailed(String errMsg) {
                            // 通过runOnUiThread回到UI线程
                            if (context != null) {
                                // A separate final copy is captured because errMsg is reassigned
                                // below, and Java lets anonymous classes capture only effectively
                                // final locals; the game therefore receives the message without a
                                // prefix.
                                final String finalErrMsg = errMsg;
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        poolLoginListener.onLoginFailed(finalErrMsg);
                                    }
                                });
                            }

                            // A message without a pipe is prefixed, so "timeout" becomes
                            // "SDKLoginFailed|timeout", while "net|timeout" is kept as is; the
                            // resulting text goes to the plugin's loginFail and becomes the
                            // reported event type.
                            if (!errMsg.contains("|")) {
                                errMsg = "SDKLoginFailed|" + errMsg;
                            }
                            PoolProxyPlugin.getInstance().loginFail(context, "" + errMsg);
                            PoolReport.reportEventWithEventType(errMsg);
                        }

                    };

                    // The wrapper is installed on the proxy before gameProxy.login is called, and
                    // the plugin's login is started before the channel's.
                    gameProxy.setLoginListener(channelLoginListener);
                    PoolProxyPlugin.getInstance().login(context, custom);
                    gameProxy.login(context, custom);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper login context is null");
        }
    }

    public static void setPayListener(PoolPayListener poolPayListener) {
        // Blocked at any config state above 0, a stricter limit than the lifecycle forwarders use.
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return;

        if (gameProxy != null) {
            gameProxy.setPayListener(poolPayListener);
        }
    }

    public static void pay(final PoolPayInfo poolPayInfo, final PoolPayListener poolPayListener) {
        if (context == null) return;

        // The plugin is told that an order is being created for every payment, before routing. An
        // Xz state above 0 sends the payment to PoolPluginHandler; otherwise the channel pays on
        // the UI thread.
        PoolProxyPlugin.getInstance().startCreateOrder(context, poolPayInfo);
        if (PoolPluginHandler.getInstance().getXzSwitchState() > 0) {
            PoolPluginHandler.getInstance().pay(context, poolPayInfo, poolPayListener);
        }else if (gameProxy != null) {
            if (context != null) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each channel result is posted to the UI thread again, so the game's
                        // listener runs there whichever thread the channel reports from.
                        PoolPayListener channelPayListener = new PoolPayListener() {
                            @Override
                            public void onPaySuccess(final String custom) {
                                if (context != null) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            poolPayListener.onPaySuccess(custom);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onPayFailed(final String custom, final String errMsg) {
                                if (context != null) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            poolPayListener.onPayFailed(custom, errMsg);
                                        }
                                    });
                                }
                            }
                        };
                        // This replaces any listener installed through setPayListener, so this
                        // payment's results reach only the listener passed to this call.
                        gameProxy.setPayListener(channelPayListener);
                        gameProxy.pay(context, poolPayInfo);
                    }
                });
            } else {
                PoolSdkLog.logInfo("PoolSdkHelper pay context is null");
            }
        }
    }

    public static boolean hasChannelCenter() {
        // false when the config state is above 0 or no proxy exists, so callers can hide the entry
        // point.
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return false;

        if (gameProxy != null) {
            return gameProxy.hasChannelCenter(context);
        }
        return false;
    }

    public static void openChannelCenter() {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return;

        // The plugin is told synchronously, even when context is null; the channel opens its
        // center later, on the UI thread.
        PoolProxyPlugin.getInstance().openChannelCenter(context);
        if (gameProxy != null) {
            if (context != null) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PoolSdkLog.logInfo("打开渠道中心");
                        gameProxy.openChannelCenter(context);
                    }
                });
            } else {
                PoolSdkLog.logInfo("PoolSdkHelper openChannelCenter context is null");
            }
        }

    }

    public static void openForum() {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return;

        if (gameProxy != null) {
            if (context != null) {
                // When called on the UI thread, runOnUiThread runs the channel task at once,
                // before the plugin call below; from another thread the two may run in either
                // order.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PoolSdkLog.logInfo("打开论坛");
                        gameProxy.openForum(context);
                    }
                });
            } else {
                PoolSdkLog.logInfo("PoolSdkHelper openForum context is null");
            }
        }
        PoolProxyPlugin.getInstance().openForum(context);
    }

    /**
     * Resolves a public method named funcName that takes one Map on the proxy's runtime class and
     * casts the result to String; callFunc("foo", args) invokes proxy.foo(args).
     */
    @SuppressWarnings("all")
    public static String callFunc(String funcName, Map<Object, Object> args) {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return null;

        String returnValue = null;
        if (gameProxy != null) {
            try {
                Method m = gameProxy.getClass().getMethod(funcName, Map.class);
                returnValue = (String) m.invoke(gameProxy, args);
                // The plugin is told only after the channel call succeeded. A missing method, a
                // failed cast or an exception thrown by the invoked method is logged, and the
                // value stays null.
                PoolProxyPlugin.getInstance().callFunc(funcName, args);
            } catch (Exception e) {
                PoolSdkLog.logException(e);
            }
        }
        return returnValue;
    }

    @SuppressWarnings("all")
    public static Object callFunction(String funcName, Map<Object, Object> args) {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return null;

        Object returnValue = null;
        if (gameProxy != null) {
            try {
                // Null args selects a no-argument method and returns early, so in that case the
                // plugin's callFunc is not called.
                if (args == null) {
                    Method m = gameProxy.getClass().getMethod(funcName);
                    return m.invoke(gameProxy);
                }

                Method m = gameProxy.getClass().getMethod(funcName, Map.class);
                // Same lookup as callFunc, but the result is returned uncast, so any type can come
                // back.
                returnValue = m.invoke(gameProxy, args);
                //运营SDK
                PoolProxyPlugin.getInstance().callFunc(funcName, args);
            } catch (Exception e) {
                PoolSdkLog.logException(e);
            }
        }
        return returnValue;
    }

    @SuppressWarnings("all")
    public static boolean hasFunction(String funcName) {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return false;

        boolean returnValue = false;
        if (gameProxy != null) {
            try {
                Method m = gameProxy.getClass().getMethod(funcName);
                returnValue = (boolean) m.invoke(gameProxy);
            } catch (Exception e) {
                PoolSdkLog.logException(e);
            }
        }
        return returnValue;
    }

    public static void trackEvent(Context mContext, String eventId, Map<String, Object> params) {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return;

        // The event goes to three sinks in a fixed order, and the plugin is told only when a
        // channel proxy exists, unlike most methods here.
        if (gameProxy != null) {
            gameProxy.trackEvent(mContext, eventId, params);//渠道
            gameProxy.trackEventToNebula(mContext, eventId, params);//星云
            PoolProxyPlugin.getInstance().trackEvent(mContext, eventId, params);//运营
        }
    }

    public static void setLogoutCallback(final PoolLogoutListener logoutListener) {

        // With Xz state above 0 the game's listener is stored by PoolPluginHandler and the channel
        // gets the handler's own listener, so channel logouts pass through the handler; both are
        // set synchronously.
        if (PoolPluginHandler.getInstance().getXzSwitchState() > 0) {
            PoolPluginHandler.getInstance().setLogoutCallback(logoutListener);
            // 设置渠道中心的注销监听
            if (gameProxy != null) {
                // 指定使用稀宅的注销监听Listener
                PoolLogoutListener pluginLogoutListener = PoolPluginHandler.getInstance().getPluginLogoutListener();
                if (pluginLogoutListener != null) {
                    gameProxy.setLogoutListener(pluginLogoutListener);
                } else {
                    PoolSdkLog.logError("xz plugin logout listener is null");
                }
            }
        } else {
            if (gameProxy != null) {
                if (context != null) {
                    // Here the listener is set later on the UI thread, so a getLogoutListener call
                    // made straight after this one from another thread may still return the
                    // previous listener.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gameProxy.setLogoutListener(logoutListener);
                        }
                    });
                } else {
                    PoolSdkLog.logInfo("PoolSdkHelper setLogoutCallback context is null");
                }
            }
        }
    }

    public static PoolLogoutListener getLogoutListener() {
        PoolLogoutListener logoutListener = null;

        // Follows the same Xz routing as setLogoutCallback: it reads the listener held by
        // PoolPluginHandler, or else the proxy's logoutListener field.
        if (PoolPluginHandler.getInstance().getXzSwitchState() > 0) {
            logoutListener = PoolPluginHandler.getInstance().getLogoutListener();
        }else {
            if (gameProxy != null) {
                logoutListener = gameProxy.logoutListener;
            }
        }
        return logoutListener;
    }

    public static PoolSDKCallBackListener getInitListener() {
        // Returns the listener that init stored on the proxy with setPoolSDKCallBackListener, or
        // null if no proxy exists yet.
        if (gameProxy != null) {
            return gameProxy.callBackListener;
        }
        return null;
    }

    public static void submitRoleData(final PoolRoleInfo roleData, final PoolRoleListener poolRoleListener) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The channel gets the role data only when the config state is 0 or lower, but
                    // reporting, the game callback and the plugin below run at any state.
                    if (PoolPluginHandler.getInstance().getConfigSwitchState() <= 0 && gameProxy != null) {
                        gameProxy.setRoleDataListener(poolRoleListener);
                        gameProxy.submitRoleData(context, roleData);
                    }

                    String dataType = roleData.getCallType();
                    // An empty callType returns after the channel step, so there is no report, no
                    // onRoleDataSuccess and no plugin call.
                    if (TextUtils.isEmpty(dataType)) return;

                    // Only EnterGame and RoleUpgrade types, matched without regard to case, are
                    // reported; any other non-empty type skips reporting but still reaches the
                    // callback and the plugin.
                    if (PoolRoleInfo.Type_EnterGame.equalsIgnoreCase(dataType)) {
                        // getRoleLevel must be a decimal integer string, because Integer.valueOf
                        // parses it here.
                        PoolReport.reportRoleDataEvent(PoolReport.ENTERGAME,
                                roleData.getRoleID(), roleData.getRoleName(), Integer.valueOf(roleData.getRoleLevel()),
                                roleData.getServerID(), roleData.getServerName());
                    } else if (PoolRoleInfo.Type_RoleUpgrade.equalsIgnoreCase(dataType)) {
                        PoolReport.reportRoleDataEvent(PoolReport.ROLE_UPGRADE,
                                roleData.getRoleID(), roleData.getRoleName(), Integer.valueOf(roleData.getRoleLevel()),
                                roleData.getServerID(), roleData.getServerName());
                    }
                    // Success is reported to the game here without waiting for the channel's
                    // outcome, even though the channel was also given this listener.
                    poolRoleListener.onRoleDataSuccess(roleData.getCustom());
                    PoolProxyPlugin.getInstance().submitRoleData(context, roleData);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper submitRoleData context is null");
        }
    }

    /**
     * No switch state is checked; the plugin is called synchronously after the channel task is
     * posted, even when context is null.
     */
    public static void expansionInterface(final String custom, final PoolExpansionListener poolExpansionListener) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PoolSdkLog.logInfo("[接收扩展接口参数]:" + custom);
                    gameProxy.setExpansionListener(poolExpansionListener);
                    gameProxy.expansionInterface(context, custom);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper expansionInterface context is null");
        }
        PoolProxyPlugin.getInstance().expansionInterface(context, custom);
    }

    // 注销账号
    public static boolean hasLogout() {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return false;

        if (gameProxy != null) {
            return gameProxy.hasLogout();
        } else {
            // Logs an error and returns false when no proxy exists yet.
            PoolSdkLog.logError("sdk not init");
            return false;
        }
    }

    // 注销账号
    public static void logout(final Activity activity) {
        // The channel logout runs only at config state 0 or lower; the plugin logout below runs at
        // any state.
        if (PoolPluginHandler.getInstance().getConfigSwitchState() <= 0 && gameProxy != null) {
            if (context != null) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameProxy.logout(activity);
                    }
                });
            } else {
                PoolSdkLog.logInfo("PoolSdkHelper logout context is null");
            }
        }
        PoolProxyPlugin.getInstance().logout(activity);
    }

    public static boolean hasSwitchAccount() {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return false;

        if (gameProxy == null ) {
            return false;
        }
        return gameProxy.hasSwitchAccount();
    }

    // 账户切换，先注销后重新登录
    public static void switchAccount(final Activity activity) {
        // The channel switch runs on the UI thread, while the plugin's switchAccount is called
        // directly on the current thread.
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return;

        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameProxy.switchAccount(activity);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper switchAccount context is null");
        }
        PoolProxyPlugin.getInstance().switchAccount(activity);
    }

    public static boolean hasExitDialog() {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return false;

        if (gameProxy == null ) {
            return false;
        }
        return gameProxy.hasExitDialog();
    }

    public static void showExitDialog(final PoolExitDialogListener exitDialogListener) {
        // Both the config state and the proxy are checked before anything happens, so neither
        // layer shows a dialog when either check fails.
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return;
        if (gameProxy == null) {
            return;
        }

        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameProxy.setExitDialogListener(exitDialogListener);
                    gameProxy.showExitDialog(context);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper showExitDialog context is null");
        }
        PoolProxyPlugin.getInstance().showExitDialog(context);
    }

    public static void exitGame(final PoolExitListener exitListener) {
        // A config state above 0 calls the game's exit listener directly, bypassing any channel
        // exit flow; with no proxy this method returns without calling the listener.
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) {
            exitListener.onExitGame();
            return;
        }
        if (gameProxy == null) {
            return;
        }

        PoolProxyPlugin.getInstance().exitGame(context);
        if (context != null) {
            // The exit report is sent before the UI task is posted; inside it the thread service
            // is destroyed only after the channel's exitGame returns.
            PoolReport.reportSDK(PoolReport.EXIT_SDK);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameProxy.setExitListener(exitListener);
                    gameProxy.exitGame(context);
                    PoolThreadService.getInstance().destroy();
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper exitGame context is null");
        }
    }

    // 分享
    public static void openShareSDK(final String jsonString, final int callbackFunction) {
        // A proxy is required although sharing goes through PoolSdkShare; callbackFunction is
        // passed through unchanged.
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return;
        if (gameProxy == null) {
            return;
        }

        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PoolSdkShare.openShareSDK(context, jsonString, callbackFunction);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper openShareSDK context is null");
        }
    }

    /**
     * The parameter named context shadows the static field, so both layers receive the Activity
     * passed in, not the shared one.
     */
    public static void paymentSuccess(Activity context, final String json) {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return;

        if (gameProxy != null) {
            gameProxy.paymentSuccess(context, json);
        }
        PoolProxyPlugin.getInstance().paymentSuccess(context, json);
    }

    /**
     * Can run from the Application before any Activity exists, so the proxy is created here on
     * demand when it is missing.
     */
    public static void applicationStart(Application application) {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return;

        if (gameProxy == null) {
            gameProxy = PoolProxyChannel.getInstance();
        }

        gameProxy.applicationStart(application);
        PoolProxyPlugin.getInstance().applicationStart(application);
    }

    public static void setH5GameWebView(Activity context, WebView webView) {
        // Replaces the shared Activity, so every later call that posts to the UI thread uses this
        // WebView's Activity.
        PoolSdkHelper.context = context;
        PoolH5Interface.getInstance().initGameJavaScriptInterface(context, webView);
        PoolProxyPlugin.getInstance().setH5GameWebView(context, webView);
    }

    public static void getAreaListAndMatches(Activity activity){
        // 从服务器获取区服
        PoolAreaUtils.getAreaListFromServer(activity,mCallBackListener);
        PoolProxyPlugin.getInstance().getAreaListAndMatches(activity);
    }

    public static void setMatchArea(Activity activity, String matchArea){
        // 区服信息保存到本地
        PoolAreaUtils.replaceMatchAreaFromSp(activity,matchArea);
        PoolProxyPlugin.getInstance().setMatchArea(activity,matchArea);
    }

    public static String verifyRealName(Activity activity) {
        // An empty string, not null, is returned when the state blocks the call or no proxy
        // exists.
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) return "";

        if (gameProxy != null) {
            return gameProxy.verifyRealName(activity);
        }
        return "";
    }

    public static void loadPoolConfig(Context context) {
        // Uses the same config reader that the private init calls, so config can be loaded without
        // a full init.
        PoolSdkConfig.readPoolSdkConfigData(context);
    }

    public static String getChannelParameter1() {
        // Channel parameters come from the CP config via getCpConfigByKey, while the getters below
        // use getConfigByKey.
        return PoolSdkConfig.getCpConfigByKey("channelparameter1");
    }

    public static String getChannelParameter2() {
        return PoolSdkConfig.getCpConfigByKey("channelparameter2");
    }

    public static Activity getContext() {
        return context;
    }

    public static void setContext(Activity context) {
        PoolSdkHelper.context = context;
    }

    public static List<String> getDomainListByKey(String key) {
        return PoolSdkConfig.getDomainArrayByKey(key);
    }

    public static void getDomainAddressByKey(String key, HostCheck.CallBack callBack) {
        HostHandler.getInstance().getDomainUrlByApi(key, callBack);
    }

    public static String getCustomValue() {
        return PoolSdkConfig.getConfigByKey("custom");
    }

    public static String getUserType() {
        return PoolSdkConfig.getConfigByKey("usertype");
    }

    public static String getGameChannelId() {
        return PoolSdkConfig.getConfigByKey("gamechannelid");
    }

    public static String getAndroidManifestMeta(String key) {
        // Reads from the shared context, so the result depends on which Activity was set last.
        return PoolUtils.getManifestMeta(context, key);
    }

    public static String getCustomValueFromManifest(Activity activity) {
        return PoolUtils.getManifestMeta(activity, "POOLSDK_CUSTOM_ID");
    }

    public static String getGameChannelIdFromManifest(Activity activity) {
        return PoolUtils.getManifestMeta(activity, "POOLSDK_CHANNEL_ID");
    }

    public static void reportChat(String roleId, String roleLel, String roleName, String vip, int gold, String name, String msg) {
        // roleLel must be a decimal integer string for Integer.parseInt. msg is passed first, and
        // the last two arguments are empty strings.
        PoolReport.reportChat(msg, name, roleId, roleName, Integer.parseInt(roleLel), "", "");
    }

    public static boolean hasAreaList() {
        // No switch state is checked here, unlike the other has-methods.
        if(gameProxy != null){
            return gameProxy.hasAreaList();
        }
        return false;
    }


    /**
     * The channel proxy asks for agreement, and only AGREE continues; a refusal is logged and the
     * game's init listener is not called by this code.
     */
    private static void initPlugin(final Activity context, final Handler handler){
        gameProxy.agreementHandler(context, new PoolAgreement.AgreementCallBack() {
            @Override
            public void callback(PoolAgreement.AgreementState state, String msg) {
                if (state == PoolAgreement.AgreementState.AGREE) {

                    // The private init and the handler message are queued as one task, so the
                    // callback is sent after init returns, including the early return when
                    // gameProxy is null.
                    PoolThreadService.getInstance().addMainTask(new Runnable() {
                        @Override
                        public void run() {
                            init(context);
                            handler.sendEmptyMessage(8);
                        }
                    });
                } else {
                    PoolSdkLog.logError("user refuse agreement:" + state);
                }
            }
        });
    }
}
