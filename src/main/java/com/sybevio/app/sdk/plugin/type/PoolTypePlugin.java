package com.sybevio.app.sdk.plugin.type;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolRoleInfo;

import java.util.Map;

/**
 * Base plugin in which every hook is an empty no-op, so a subclass overrides only the callbacks it
 * needs and the rest can be called without effect.
 */
public class PoolTypePlugin {
	/**
	 * 初始化应用配置信息等
	 * @param activity
	 */
    public void init(Activity activity) {}

	/**
	 * 切换账号
	 * @param activity
	 * @param loginPoolInfo
	 */
	public void switchAccount(Activity activity, String loginPoolInfo) {}

	/**
	 * 用户登录SDK后的回调
	 * @param activity
	 * @param loginPoolInfo
	 */
    public void loginSuccess(Activity activity, PoolLoginInfo loginPoolInfo) {}

	/**
	 * 用户登录失败后回调
	 * @param activity
	 * @param msg
	 */
    public void loginFail(Activity activity, String msg) {}

	/**
	 * SDK 请求发送订单 ，此接口用于成功生成订单返回
	 * @param activity
	 * @param payPoolOrderInfo
	 */
    public void createOrderSuccess(Activity activity, PoolPayOrderInfo payPoolOrderInfo) {}

	/**
	 * SDK 请求发送订单 ，此接口用于生成订单失败返回
	 * @param activity
	 * @param orderID
	 * @param msg
	 */
    public void createOrderFail(Activity activity, String orderID, String msg) {}

	/**
	 * 用户支付成功回调
	 * @param activity
	 * @param msg
	 */
	public void paymentSuccess(Activity activity, String msg) {}

	/**
	 * 用户登录SDK前回调
	 * @param activity
	 * @param ext
	 */
	public void login(Activity activity, String ext) {}

	/**
	 * 游戏方发起创建订单请求
	 * @param activity
	 * @param poolPayInfo
	 */
	public void startCreateOrder(Activity activity, PoolPayInfo poolPayInfo) {}

	/**
	 * 用户切换账号前回调通知
	 * @param activity
	 */
	public void switchAccount(Activity activity) {}

	/**
	 * 上传用户游戏数据
	 * @param activity
	 * @param poolRoleInfo
	 */
    public void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo) {}

	/**
	 * 扩展接口 用于同步，不与具体平台的特定方法相关
	 * @param activity
	 * @param ext
	 */
	public void expansionInterface(Activity activity, String ext) {}

	/**
	 * 用于获取某个校区下所有的比赛信息
	 * @param activity
	 */
	public void getAreaListAndMatches(Activity activity) {}

	/**
	 * * 用于设置当前进行的比赛属于哪个比赛
	 * @param activity
	 * @param ext
	 */
	public void setMatchArea(Activity activity, String ext) {}

	/**
	 * 官方论坛
	 * @param activity
	 */
	public void openForum(Activity activity) {}

	/**
	 * 渠道中心
	 * @param activity
	 */
	public void openChannelCenter(Activity activity) {}

	/**
	 * 退出游戏
	 * @param activity
	 */
	public void exitGame(Activity activity) {}

	/**
	 * 退出游戏操作
	 * @param activity
	 */
	public void showExitDialog(Activity activity) {}

	/**H5游戏
	 * 将 WebView 传给渠道
	 * @param activity
	 */
	public void setH5GameWebView(Activity activity, WebView webview) {}

	/**
	 * 将用户进行的操作事件(点击事件的等各种事件)上传到平台的
	 * @param context
	 * @param eventID
	 * @param attributes
	 */
	public void trackEventToNebula(Context context, String eventID, Map<String, Object> attributes) {}

	/**
	 * 将用户进行的操作事件(点击事件的等各种事件)上传到平台的之外的平台
	 * @param context
	 * @param eventID
	 * @param attributes
	 */
	public void trackEvent(Context context, String eventID, Map<String, Object> attributes) {}

	/**
	 * 通过 Map 读取相关数据
	 * @param urlScheme
	 */
	public void callFunction(String urlScheme, Map<Object, Object> maps) {}

	/**
	 * 通过 Map 读取相关数据
	 * @param urlScheme
	 */
	public void callFunc(String urlScheme, Map<Object, Object> maps) {}

    /**
     * Takes the Application rather than an Activity, so it is the one hook that can run before any
     * Activity exists.
     */
    public void applicationStart(Application application) {}

    /**
     * Kept separate from onCreate, with the same parameters; a subclass that overrides only one of
     * the two sees only the calls routed to that one.
     */
    public void activityOnCreate(Activity activity, Bundle bundle) {}

    public void onCreate(Activity activity, Bundle bundle) {}

    public void onRestart(Activity activity) {}

    public void onStart(Activity activity) {}

    public void onResume(Activity activity) {}

    public void onPause(Activity activity) {}

    public void onStop(Activity activity) {}

    public void onDestroy(Activity activity) {}

    /**
     * Does nothing by default, so results for request codes no subclass handles are dropped here.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {}

    /**
     * The permissions and grantResults arrays are passed through as received; a subclass should
     * read them by matching index.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {}

    public void onNewIntent(Activity activity, Intent intent) {}

    /**
     * This and the window, configuration and state hooks below receive no Activity, so an override
     * that needs one must already hold it.
     */
    public void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {}

    public void onWindowFocusChanged(boolean hasFocus) {}

    public void onConfigurationChanged(Configuration newConfig) {}

    /**
     * The default writes nothing into outState, so onRestoreInstanceState only gets back what an
     * overriding subclass stored.
     */
    public void onSaveInstanceState(Bundle outState) {}

    public void onRestoreInstanceState(Bundle savedInstanceState) {}

	/**
	 * Empty by default like the other hooks; logging out does nothing unless a subclass overrides
	 * it.
	 */
	public void logout(Activity activity) {}
}
