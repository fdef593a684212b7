/*
 * Builds analytics reports and posts them to the URL stored under the config key "logreporturl".
 * Each public report method fills a JSONObject with its own fields and passes it to a private
 * report overload. That overload queues an idle task on PoolThreadService, and the task calls
 * collectParameters to add device, network and config fields, URL-encode the JSON, sign it with
 * MD5 and post it. The launch report depends on the "FIRSTStart" flag in the "SHARE_APP_TAG"
 * preferences: activeHandler keeps sending it until one post succeeds, and the success callback
 * clears the flag. The static oaid, vaid, aaid and openCount values are read only when the queued
 * task runs, so they must be set before then to appear in a report.
 */
package com.sybevio.app.sdk.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.sybevio.app.sdk.PoolProxyChannel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolReport {

	/**
	 * open 接口上报openid
	 */
	public static String open_id = "";

	/**
	 * 启动次数，由 initOpenCount 每次加1
	 */
	private static int openCount = 0;
	/**
	 * 初始化
	 */
	public static String INIT = "init";
	/**
	 * 打开SDK
	 */
	public static String OPEN_SDK = "opensdk";
	/**
	 * 关闭SDK
	 */
	public static String EXIT_SDK = "exitsdk";
	/**
	 * 启动上报
	 */
	public static String OPEN = "open";
	/**
	 * 进入游戏
	 */
	public static String ENTERGAME = "enter";
	/**
	 * 角色数据提交
	 */
	public static String ROLE_UPGRADE = "upgrade";
	/**
	 * 事件跟踪 EVENT
	 */
	public static String EVENT = "event";
	/**
	 * 聊天数据上报
	 */
	public static String LOGCHAT = "chatdata";

	/**
	 * Appears three times: as its own "oaid" field, at the end of the "ot" build string, and as a
	 * query parameter of the last-channel request.
	 */
	public static String oaid = ""; //OaID
	/**
	 * Sent unchanged in every report; stays empty unless assigned from outside this class.
	 */
	public static String vaid = "";
	public static String aaid = "";
	public static String adid = "";

	/**
	 * 收集参数并生成签名
	 *
	 * @param action
	 *            上报的接口
	 * @param jsonData
	 *            上报的数据
	 * @return 请求参数
	 */
	private static HashMap<String, String> collectParameters(String action,
															 JSONObject jsonData) {
		// A failing put stops the remaining fields from being added, but the catch below lets the
		// partly filled object still be encoded, signed and sent.
		try {
			jsonData.put("gameSimpleName",
					PoolSdkConfig.getConfigByKey("gamesimplename"));
			jsonData.put("sdkSimpleName",
					PoolSdkConfig.getConfigByKey("sdksimplename"));
			jsonData.put("sdkVersionCode",
					PoolSdkConfig.getConfigByKey("sdkversioncode"));
			jsonData.put("di", Installation.reportDeviceId(PoolSdkHelper.context));
			// Launch counter set by initOpenCount; it stays 0 if initOpenCount has not run in this
			// process.
			jsonData.put("index", openCount);
			jsonData.put("nt", GetNetworkType());
			jsonData.put("gv", getVersion());
			jsonData.put("imei", PoolUtils.getIMEI(PoolSdkHelper.context));
			jsonData.put("oaid", oaid);
			jsonData.put("vaid", vaid);
			jsonData.put("aaid", aaid);
			jsonData.put("adid", getADID(PoolSdkHelper.context));
			jsonData.put("androidid",PoolUtils.getAndroidId(PoolSdkHelper.context));

			jsonData.put("rl", getPhoneResolution());
			jsonData.put("c1", PoolSdkConfig.getConfigByKey("channelparameter1"));
			jsonData.put("c2", PoolSdkConfig.getConfigByKey("channelparameter2"));

			// Joins the getBuildInfo string with oaid; for brand "X", model "Y", release "10",
			// serial "S" and an empty oaid the value is "X|Y|10|S|".
			jsonData.put("ot", getBuildInfo() + "|" + oaid);
		} catch (Exception e) {
			PoolSdkLog.logError("collect Parameters error", e);
		}
		HashMap<String, String> parameters = new HashMap<String, String>();

		// The "data" parameter carries the URL-encoded JSON, but the signature below is computed
		// over the raw JSON text.
		String jsonencode = jsonData.toString();
		try {
			jsonencode = URLEncoder.encode(jsonencode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		parameters.put("data", jsonencode);
		parameters.put("action", action);
		String time = System.currentTimeMillis() + "";
		// Drops the last three digits of the millisecond clock to get whole seconds, so "12345678"
		// becomes "12345".
		time = time.substring(0, time.length() - 3);
		parameters.put("t", time);
		parameters.put("ta", "default");

		// Joins key=value pairs with no separators, in the order action, data, t, ta, then the
		// salt; for action "open", data "{}" and t "12345" the text is
		// "action=opendata={}t=12345ta=default" followed by the salt.
		String signsrc = String.format("action=%sdata=%st=%sta=%s%s",
				action, jsonData.toString(), time, "default", "REPLACE_WITH_SIGN_SALT");
		// the signing salt is kept out of the log
		PoolSdkLog.logError("report: " + String.format("action=%sdata=%st=%sta=%s",
				action, jsonData.toString(), time, "default"));
		// The MD5 hex digest of that text goes into "sign", and the salt itself is never sent.
		parameters.put("sign", PoolUtils.getMD5Hex(signsrc));
		return parameters;
	}

	/**
	 * 上报用户数据
	 *
	 * @param action
	 *            上报的接口
	 * @param playerId
	 *            角色ID
	 * @param playerName
	 *            角色名称
	 * @param playerLevel
	 *            角色等级
	 * @param serverId
	 *            区服ID
	 * @param serverName
	 *            区服名称
	 */
	public static void reportRoleDataEvent(String action, String playerId,
										   String playerName, int playerLevel, String serverId,
										   String serverName) {

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("pid", playerId);
			jsonData.put("pn", playerName);
			jsonData.put("sid", serverId);
			jsonData.put("sn", serverName);
			jsonData.put("lv", playerLevel);
			jsonData.put("openId", open_id);
		} catch (JSONException e) {
			PoolSdkLog.logException(e);
		}
		PoolSdkLog.logInfo("reportRoleDataEvent 上报的类型是="+action);
		// Asynchronous, so this returns before anything is sent; the action string is used as
		// given, for example ENTERGAME or ROLE_UPGRADE.
		report(action, jsonData);
	}


	private static void lastChannelRequest()
	{
		String lastChannelUrl = PoolSdkConfig.getConfigByKey("logreporturl");
		// String.replace changes every occurrence, so ".../statistic/x" becomes
		// ".../last_channel/x".
		lastChannelUrl=lastChannelUrl.replace("statistic","last_channel");
		final String	urlRequest = lastChannelUrl + "?gameSimpleName=" + PoolSdkConfig.getConfigByKey("gamesimplename")+
				"&sdkSimpleName=" + PoolSdkConfig.getConfigByKey("sdksimplename")
				+ "&imei=" + PoolUtils.getIMEI(PoolSdkHelper.context) + "&androidid="+PoolUtils.getAndroidId(PoolSdkHelper.context) + "&oaid=" + oaid;
		PoolSdkLog.logInfo(urlRequest);

			OkHttpClientManager.getInstance().get(urlRequest, new OkHttpClientManager.RequestCallBack() {
				@Override
				public void onSuccess(String response) {

					// Expects two values joined by "^". For example, "a^b" saves "a" and "b".
					// Three or more parts, or "a^" (split drops the empty trailing part, leaving
					// one), leave the stored values unchanged.
					if(!TextUtils.isEmpty(response) && response.contains("^")){
					   String[] parts = response.split("\\^");
						PoolSdkLog.logInfo(response);
					   if(parts.length == 2)
					   {
						   PoolSdkConfig.saveC1C2Sp(parts[0],parts[1]);
						   // Runs after the save, so it sees the values that were just stored.
						   PoolSdkConfig.updateConfigC1C2(PoolSdkHelper.context);
					   }
					}
					// The launch is reported whether or not channel values were saved, so both
					// callbacks end in reportOpen.
					reportOpen();
				}

				@Override
				public void onFail(int i, String msg) {
					Log.e(PoolSdkLog.LOG_TAG,"lastChannel=code:"+i + "msg:" + msg);
					reportOpen();//上报
				}
			});

	}


	/**
	 * Synchronized calls still overlap with the async report: the flag is cleared only when a post
	 * succeeds, so every call made before that sends another open report.
	 */
	public static synchronized void activeHandler() {
	
		PoolSdkLog.logError("activeHandler");
		// Also false when the context is null, so nothing is reported without a context.
		if(isFirstStart()){

			// The config is loaded first because both paths below read "logreporturl" and other
			// config keys.
			if (!PoolSdkConfig.isLoadedConfig()) {
				PoolSdkConfig.readPoolSdkConfigData(PoolSdkHelper.context);
			}

			if(PoolProxyChannel.getInstance().isUseLastChannel)
			{
				lastChannelRequest();
			}else
			{
				reportOpen();
			}

		}
	}

	/**
	 * 上报启动
	 */
	private static void reportOpen() {

		// Empty payload: every field of the open report comes from collectParameters.
		JSONObject jsonData = new JSONObject();
		report(OPEN, jsonData, new OkHttpClientManager.RequestCallBack() {
			@Override
			public void onFail(int i, String error) {
				Log.e(PoolSdkLog.LOG_TAG,"open fail:"+"code:"+i + "error:" + error);
			}
			@Override
			public void onSuccess(String result) {
				// Only success clears FIRSTStart; a failure leaves it set so a later activeHandler
				// call tries again.
				saveReportOpenTag(true);
			}
		});
	}

	/**
	 * 上报SDK事件
	 *
	 * @param action
	 *            上报的接口
	 */
	public static void reportSDK(String action) {
		// Used for actions such as INIT, OPEN_SDK and EXIT_SDK, whose payload holds only the
		// common fields.
		PoolSdkLog.logError("reportSDK-" + action);
		JSONObject jsonData = new JSONObject();
		report(action, jsonData);
	}

	/**
	 * 事件追踪
	 * @param eventType
	 *            事件名称
	 */
	public static void reportEventWithEventType(String eventType){

		String open = PoolSdkConfig.getConfigByKey("reportEventWithEventTypeOpen");

		// Any non-empty value turns event reporting on, even the text "false"; only an empty value
		// skips it.
		if (open.equals("")) {
			return;
		}

		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("eventName", eventType);
		} catch (JSONException e) {
			PoolSdkLog.logException(e);
		}
		report(EVENT, jsonData);
	}

	/**
	 * 聊天数据上报
	 * @param content
	 *            聊天内容
	 * @param channel
	 *            聊天内容频道
	 * @param playerId
	 *            角色ID
	 * @param playerName
	 *            角色名称
	 * @param playerLevel
	 *            角色等级
	 * @param serverId
	 *            区服ID
	 * @param serverName
	 *            区服名称
	 */
	public static void reportChat(final String content, final String channel, final String playerId,
                                  final String playerName, final int playerLevel, final String serverId,
                                  final String serverName) {
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("pid", playerId);
			jsonData.put("pn", playerName);
			jsonData.put("sid", serverId);
			jsonData.put("sn", serverName);
			jsonData.put("lv", playerLevel);
			jsonData.put("chat", content);
			jsonData.put("type", channel);
			jsonData.put("openId", open_id);
		} catch (JSONException e) {
			PoolSdkLog.logException(e);
		}
		// The JSON is built before this check, so when chat logging is off it is simply discarded.
		if (isLogChat(PoolSdkHelper.context)) {
			report(LOGCHAT, jsonData);
		}
	}

	/**
	 * 事件追踪
	 * @param map
	 */
	public static void reportEvent(HashMap<String, String> map) {
		JSONObject jsonData = new JSONObject();
		// Each map entry becomes a top-level string key. A key that collectParameters also writes,
		// such as "oaid", is overwritten by the common value. Unlike reportEventWithEventType,
		// this method does not check the config switch.
		List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		for (int i = 0; i < infoIds.size(); i++)
		{
			try {
				jsonData.put(infoIds.get(i).getKey(), infoIds.get(i).getValue());
			} catch (JSONException e) {
				PoolSdkLog.logException(e);
			}
		}
		report(EVENT, jsonData);
	}

	public static String getPhoneResolution() {
		WindowManager wm = (WindowManager) PoolSdkHelper.context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(metrics);
		}
		// For example "1080*2340"; without a WindowManager the metrics stay at their defaults and
		// the result is "0*0".
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}

	/**
	 * Returns "" when there is no connected network or the lookup throws. Otherwise it returns
	 * "WIFI", "2G", "3G" or "4G", or, for other mobile subtypes, the raw subtype name. Connected
	 * types other than Wi-Fi and mobile also give "".
	 */
	public static String GetNetworkType() {
		String strNetworkType = "";
		NetworkInfo networkInfo = null;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) PoolSdkHelper.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
		} catch (Exception e) {
			return strNetworkType;
		}

		if (networkInfo != null && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				strNetworkType = "WIFI";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String subType = networkInfo.getSubtypeName();
				// Serves as the default so unknown mobile subtypes report their own name.
				strNetworkType = subType;
				switch (networkInfo.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_IDEN:
					case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						strNetworkType = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						strNetworkType = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						strNetworkType = "4G";
						break;
					default:
						// Subtype names that no constant above covers are mapped to "3G" by text.
						if (subType.equalsIgnoreCase("TD-SCDMA") || subType.equalsIgnoreCase("WCDMA") || subType.equalsIgnoreCase("CDMA2000")) {
							strNetworkType = "3G";
						}
				}
			}
		}

		return strNetworkType;
	}

	/**
	 * 获取游戏版本号
	 * @return String
	 */
	public static String getVersion() {
		String appVersion = "";
		try {
			PackageInfo appInfo = PoolSdkHelper.context
					.getPackageManager()
					.getPackageInfo(PoolSdkHelper.context.getPackageName(),
							0);
			appVersion = appInfo.versionName;
			// A null or empty versionName falls through to "", as does any exception during the
			// lookup.
			if (appVersion != null && appVersion.length() > 0) {
				return appVersion;
			}
		} catch (Exception e) {
		}
		return "";
	}

	@SuppressLint("NewApi")
	public static String getBuildInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(Build.BRAND);
		sb.append("|" + Build.MODEL);
		sb.append("|" + Build.VERSION.RELEASE);
		// Build.SERIAL is appended only on API level 9 or higher, so older devices give three
		// parts instead of four.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			sb.append("|" + Build.SERIAL);
		}
		return sb.toString();
	}

	public static int getDataState() {
		TelephonyManager tm = (TelephonyManager) PoolSdkHelper.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDataState();
	}

	public static int getDataActivity() {
		TelephonyManager tm = (TelephonyManager) PoolSdkHelper.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDataActivity();
	}

	@SuppressLint("NewApi")
	public static String getBuildInfo2() {
		JSONObject other = new JSONObject();
		try {
			other.put("androidID", DeviceUtil.getAndroidID(PoolSdkHelper.context));
			other.put("board", Build.BOARD);
			other.put("bootLoader", Build.BOOTLOADER);
			other.put("brand", Build.BRAND);
			other.put("buildID", Build.ID);
			other.put("cpuVersion", Build.CPU_ABI);
			other.put("cpuVersion2", Build.CPU_ABI2);
			other.put("device", Build.DEVICE);
			other.put("display", Build.DISPLAY);
			other.put("fingerprint", Build.FINGERPRINT);
			other.put("hardware", Build.HARDWARE);
			other.put("manufacturer", Build.MANUFACTURER);
			other.put("model", Build.MODEL);
			other.put("release", Build.VERSION.RELEASE);
			other.put("sdkVersion", Build.VERSION.SDK_INT);
			other.put("serial", Build.SERIAL);
			other.put("user", Build.USER);
			other.put("ip", DeviceUtil.getLocalIpAddress());
			other.put("mac", DeviceUtil.getDeviceMacAddress(PoolSdkHelper.context));
			other.put("dataState", getDataState());
			other.put("dataActivity", getDataActivity());
			other.put("networkCountryNo", DeviceUtil.getCountryNo(PoolSdkHelper.context));

			other.put("networkOperator", DeviceUtil.getOperator(PoolSdkHelper.context));
			other.put("networkOperatorName", DeviceUtil.getProvidersName(PoolSdkHelper.context));
			other.put("phoneType", DeviceUtil.getPhoneType(PoolSdkHelper.context));
			other.put("simSerialNumber", DeviceUtil.getSimSerialNumber(PoolSdkHelper.context));

			DisplayMetrics displayMetrics = PoolSdkHelper.context.getResources().getDisplayMetrics();
			// The fallback reads metrics from the window manager, which this call reaches only
			// through PoolSdkHelper.context.
			if(displayMetrics==null)
			{
				displayMetrics  = new DisplayMetrics();
				PoolSdkHelper.context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			}
			// Each value stays 0 when no metrics are available; int fields such as densityDpi are
			// stored as floats, so 480 becomes 480.0.
			float density = 0;
			float densityDpi = 0;
			float scaledDensity = 0;
			float widthPixels = 0;
			float heightPixels = 0;
			float xdpi = 0;
			float ydpi = 0;

			if(displayMetrics!=null)
			{
				density = displayMetrics.density;
				densityDpi = displayMetrics.densityDpi;
				scaledDensity = displayMetrics.scaledDensity;
				widthPixels = displayMetrics.widthPixels;
				heightPixels = displayMetrics.heightPixels;
				xdpi = displayMetrics.xdpi;
				ydpi = displayMetrics.ydpi;
			}

			other.put("density", density);
			other.put("densityDpi", densityDpi);
			other.put("scaledDensity", scaledDensity);
			other.put("widthPixels", widthPixels);
			other.put("heightPixels", heightPixels);
			other.put("xdpi", xdpi);
			other.put("ydpi", ydpi);
		} catch (JSONException e) {
			PoolSdkLog.logException(e);
		}
		return other.toString();
	}

	@SuppressLint("NewApi")
	public static String getBuildInfo3() {
		// Gives the same values as getBuildInfo2 in the same order, each followed by "|". Because
		// exceptions are caught, a failure part way returns the string built up to that point.
		String other = "";
		try {
			other += DeviceUtil.getAndroidID(PoolSdkHelper.context) + "|";
			other += Build.BOARD + "|";
			other += Build.BOOTLOADER + "|";
			other += Build.BRAND + "|";
			other += Build.ID + "|";
			other += Build.CPU_ABI + "|";

			other += Build.CPU_ABI2 + "|";
			other += Build.DEVICE + "|";
			other += Build.DISPLAY + "|";
			other += Build.FINGERPRINT + "|";
			other += Build.HARDWARE + "|";
			other += Build.MANUFACTURER + "|";

			other += Build.MODEL + "|";
			other += Build.VERSION.RELEASE + "|";
			other += Build.VERSION.SDK_INT + "|";
			other += Build.SERIAL + "|";
			other += Build.USER + "|";

			other += DeviceUtil.getLocalIpAddress() + "|";
			other += DeviceUtil.getDeviceMacAddress(PoolSdkHelper.context) + "|";
			other += getDataState() + "|";
			other += getDataActivity() + "|";
			other += DeviceUtil.getCountryNo(PoolSdkHelper.context) + "|";

			other += DeviceUtil.getOperator(PoolSdkHelper.context) + "|";
			other += DeviceUtil.getProvidersName(PoolSdkHelper.context) + "|";
			other += DeviceUtil.getPhoneType(PoolSdkHelper.context) + "|";
			other += DeviceUtil.getSimSerialNumber(PoolSdkHelper.context) + "|";

			DisplayMetrics displayMetrics = PoolSdkHelper.context.getResources().getDisplayMetrics();
			if(displayMetrics==null)
			{
				displayMetrics  = new DisplayMetrics();
				PoolSdkHelper.context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			}
			float density = 0;
			float densityDpi = 0;
			float scaledDensity = 0;
			float widthPixels = 0;
			float heightPixels = 0;
			float xdpi = 0;
			float ydpi = 0;

			if(displayMetrics!=null)
			{
				density = displayMetrics.density;
				densityDpi = displayMetrics.densityDpi;
				scaledDensity = displayMetrics.scaledDensity;
				widthPixels = displayMetrics.widthPixels;
				heightPixels = displayMetrics.heightPixels;
				xdpi = displayMetrics.xdpi;
				ydpi = displayMetrics.ydpi;
			}

			other += density + "|";
			other += densityDpi + "|";
			other += scaledDensity + "|";
			other += widthPixels + "|";
			other += heightPixels + "|";
			other += xdpi + "|";
			other += ydpi + "|";
		} catch (Exception e) {
			PoolSdkLog.logException(e);
		}
		return other;
	}

	/**
	 * 返回true代表尚未成功上报过启动数据
	 *
	 * @return
	 */
	private static boolean isFirstStart() {
		if (PoolSdkHelper.context != null) {
			SharedPreferences share = PoolSdkHelper.context.getSharedPreferences(
					"SHARE_APP_TAG", Context.MODE_PRIVATE);
			// Defaults to true, so a fresh install counts as not yet reported until
			// saveReportOpenTag writes false.
			return share.getBoolean("FIRSTStart", true);
		}
		return false;
	}

	/**
	 * 保存启动已上报状态
	 */
	private static void saveReportOpenTag(boolean flag) {
		// Skipped when the context is null or finishing; the flag then stays true and the next
		// launch reports again.
		if (PoolSdkHelper.context != null && !PoolSdkHelper.context.isFinishing()) {
			SharedPreferences share = PoolSdkHelper.context.getSharedPreferences(
					"SHARE_APP_TAG", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			edit.putBoolean("FIRSTStart", false);
			// commit writes synchronously, so the flag is stored before the callback returns.
			edit.commit();
		}
	}

	private static boolean hasReadPhoneStatePermission() {
		// Returns true when runtime permissions do not apply (the target SDK or the device is
		// below M) or when no usable context exists. Otherwise the result is true unless
		// READ_PHONE_STATE is denied.
		if (PoolSdkHelper.context == null || PoolSdkHelper.context.isFinishing()
				|| PoolSdkHelper.context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M
				|| Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		return PoolSdkHelper.context.checkSelfPermission(android.Manifest.
				permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED;
	}


	public static boolean isLogChat(Context context)
	{
		SharedPreferences share = context.getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE);
		String open = share.getString("CHAT_LOG","false");
		// Only the exact string "true" enables chat reports, and the stored default is "false".
		if("true".equals(open))
		{
			return true;
		}
		return false;
	}


	public static void initOpenCount(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(  
                "pool_open_count", Context.MODE_PRIVATE);
		
		// Reads, increments and stores the count: a stored 4 makes openCount 5 and saves 5. apply
		// writes in the background, but openCount is already updated in memory.
		openCount = sharedPreferences.getInt("open_count", 0);
		openCount+=1;
		sharedPreferences.edit().putInt("open_count", openCount).apply();
	}


	private static String getADID(Context context) throws InterruptedException {
		return "";
	}

	/**
	 * 上报数据
	 *
	 */
	private static void report(final String action, final JSONObject jsonData) {
		// The request runs on the idle thread, and collectParameters runs there too, so device
		// info and the static ids are read when the task runs.
		PoolThreadService.getInstance().addIdleTask(new Runnable() {

			@Override
			public void run() {
				String result = "";
				try {
					String url = PoolSdkConfig.getConfigByKey("logreporturl");
					result = OkHttpClientManager.getInstance().reportPost(url,
							collectParameters(action, jsonData));
					PoolSdkLog.logInfo("=== 提交数据结果 " + result);
				} catch (Exception e) {
					// result is still "" here when reportPost threw, so the log shows no response
					// text.
					PoolSdkLog.logInfo("=== 提交数据结果 失败" + result);
				}
			}
		});
	}

	/**
	 * 上报数据
	 *
	 */
	private static void report(final String action, final JSONObject jsonData, final OkHttpClientManager.RequestCallBack requestCallBack) {
		// Any exception before or during post, including one from collectParameters, is only
		// logged, and the callback is not invoked, so reportOpen's flag stays set.
		PoolThreadService.getInstance().addIdleTask(new Runnable() {

			@Override
			public void run() {
				try {
					String url = PoolSdkConfig.getConfigByKey("logreporturl");
					OkHttpClientManager.getInstance().post(url, collectParameters(action, jsonData),
							requestCallBack);
				} catch (Exception e) {
					Log.e(PoolSdkLog.LOG_TAG,action + "=== 提交数据结果 失败" + e.getMessage());
				}
			}
		});
	}


}
