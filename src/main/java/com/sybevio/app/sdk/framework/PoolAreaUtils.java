/*
 * Fetches an area list from the server, caches it, reports the user's chosen area back, and builds
 * the request address for both calls. getAreaListFromServer builds a URL from getRequestUrl, the
 * device key and a GMT offset from getCurrentTimeZone. It requests that URL on a background
 * thread, hands the result to the listener on the Activity's UI thread, and stores successful data
 * in the area_file preferences. replaceMatchAreaFromSp later reads that cached JSON, copies the
 * chosen entry from its list into a match field, rewrites the cache, and posts the choice to the
 * same endpoint with no query part. A choice can only be merged after a successful response has
 * been cached.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolAreaUtils {
    /**
     * AREA_FILE is the preferences file and AREA_INFO the key inside it. Together they hold the
     * "data" object of the last response with code 1, as a JSON string; both public methods read
     * or write this same entry.
     */
    private static final String AREA_FILE = "area_file";
    private static final String AREA_INFO = "area_info";

    public PoolAreaUtils() {
    }

    /**
     * Uses the raw offset, so daylight saving is ignored. A raw offset of 19800000 ms gives 330
     * minutes and returns "GMT+05:30".
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return createGmtOffsetString(true, true, tz.getRawOffset());
    }

    private static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        // Integer division truncates toward zero, so any seconds in the offset are dropped before
        // the sign is split off. For example, -18000000 ms gives -300, then sign '-' and 300
        // minutes, which yields "GMT-05:00".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }

        // Capacity 9 fits the longest form produced here, "GMT+hh:mm".
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }

        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }

        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads value with zeros up to count digits: 5 becomes "05", 12 stays "12". A value longer
     * than count is appended whole, not cut.
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);

        for (int i = 0; i < count - string.length(); ++i) {
            builder.append('0');
        }

        builder.append(string);
    }

    /**
     * The context is cast to Activity throughout, so callers must pass an Activity. Network work
     * runs on a new thread; every listener call is posted to the UI thread. A null listener means
     * results are only cached.
     */
    public static void getAreaListFromServer(final Context context, final PoolSDKCallBackListener listener) {
        new Thread(new Runnable() {
            public void run() {
                // The key and offset are read once, so every retry reuses the same URL.
                String mobileKey = Installation.reportDeviceId(context);
                String utc = PoolAreaUtils.getCurrentTimeZone();
                PoolSdkLog.logInfo("encodeUtc:" + utc);

                try {
                    // Percent-encodes '+' and ':', e.g. "GMT+08:00" becomes "GMT%2B08%3A00". If
                    // encoding fails, the raw string is used.
                    utc = URLEncoder.encode(utc, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    PoolSdkLog.logException(e);
                }

                String url = PoolAreaUtils.getRequestUrl(mobileKey, utc);
                PoolSdkLog.logInfo("区域请求地址=" + url);
                boolean isFirstRequest = true;

                // After the first failure the cached area list is used if present; otherwise keep retrying every 5s
                while (true) {
                    // The first pass sends at once; later passes wait 5s first. An interrupted
                    // sleep is only logged, and the loop goes on.
                    if (!isFirstRequest) {
                        try {
                            PoolSdkLog.logInfo("非第一次请求区域信息 睡眠5s");
                            Thread.sleep(5000L);
                        } catch (InterruptedException e) {
                            PoolSdkLog.logInfo(e.getMessage());
                        }
                    }

                    try {
                        String respon = OkHttpClientManager.getInstance().get(url);
                        PoolSdkLog.logInfo("请求到的区域信息=" + respon);
                        // A body that is not JSON, or lacks an int "code" or an object "data",
                        // throws JSONException. That case is handled like a network failure.
                        JSONObject responJson = new JSONObject(respon);
                        int code = responJson.getInt("code");
                        final JSONObject dataObj = responJson.getJSONObject("data");
                        PoolSdkLog.logInfo("区域请求返回的code=" + code);
                        // If the Activity is gone, the response is neither cached nor delivered,
                        // but the loop still ends at the break below.
                        if (context != null && !((Activity)context).isFinishing()) {
                            if (code == 1) {
                                // Only code 1 overwrites the cache; a failure code keeps the
                                // previous list.
                                SharedPreferences sharedPreferences = context.getSharedPreferences(AREA_FILE, Context.MODE_PRIVATE);
                                sharedPreferences.edit().putString(AREA_INFO, dataObj.toString()).apply();
                            }

                            final int resultCode = code;
                            ((Activity)context).runOnUiThread(new Runnable() {
                                public void run() {
                                    if (listener != null) {
                                        if (resultCode == 1) {
                                            listener.poolSdkCallBack(PoolSDKCode.POOLSDK_AREA_CODE_SUCCESS, dataObj.toString());
                                        } else {
                                            listener.poolSdkCallBack(PoolSDKCode.POOLSDK_AREA_CODE_FAIL, dataObj.toString());
                                        }
                                    }

                                }
                            });
                        }
                        // Any parsed response ends the loop, whatever its code; only exceptions
                        // lead to a retry.
                        break;
                    } catch (IOException e) {
                        PoolSdkLog.logInfo("区域请求异常=" + e.getMessage());
                    } catch (JSONException e) {
                        PoolSdkLog.logInfo("区域解析异常=" + e.getMessage());
                    }

                    // Only the first failure reaches the cache check below; later failures loop
                    // straight back to another 5s wait.
                    if (!isFirstRequest) {
                        continue;
                    }

                    isFirstRequest = false;
                    // A missing or finishing Activity ends the thread with no callback.
                    if (context == null || ((Activity)context).isFinishing()) {
                        return;
                    }

                    SharedPreferences sharedPreferences = context.getSharedPreferences(AREA_FILE, Context.MODE_PRIVATE);
                    final String string = sharedPreferences.getString(AREA_INFO, "");
                    PoolSdkLog.logInfo("区域从缓存当中拿到的=" + string);
                    // A non-empty cache is delivered as success and ends the thread. An empty
                    // cache falls through, and the loop retries every 5s until some response
                    // parses.
                    if (!TextUtils.isEmpty(string)) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            public void run() {
                                if (listener != null) {
                                    listener.poolSdkCallBack(PoolSDKCode.POOLSDK_AREA_CODE_SUCCESS, string);
                                }

                            }
                        });
                        return;
                    }
                }

            }
        }).start();
    }

    /**
     * Runs the merge on the calling thread, then reports on a new thread. The report is sent even
     * when the merge fails.
     */
    public static void replaceMatchAreaFromSp(final Context context, final String areaKey) {
        PoolSdkLog.logInfo("区域用户选择的地区=" + areaKey);
        SharedPreferences sharedPreferences = context.getSharedPreferences(AREA_FILE, Context.MODE_PRIVATE);
        String string = sharedPreferences.getString(AREA_INFO, "");

        String resultMap;
        try {
            // An empty or unparsable cache throws here, so nothing is rewritten; the same happens
            // when a list entry lacks "key".
            JSONObject jsonObject = new JSONObject(string);
            JSONArray jsonArray = jsonObject.getJSONArray("list");

            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject object = jsonArray.getJSONObject(i);
                String key = object.getString("key");
                // Only the first entry whose key equals areaKey is copied. If none matches, the
                // JSON is written back unchanged, so any earlier "match" stays.
                if (key.equals(areaKey)) {
                    jsonObject.put("match", object);
                    break;
                }
            }

            resultMap = jsonObject.toString();
            sharedPreferences.edit().putString(AREA_INFO, resultMap).apply();
            PoolSdkLog.logInfo("区域替换后的列表=" + resultMap);
        } catch (JSONException e) {
            PoolSdkLog.logInfo("区域替换列表异常" + e.getMessage());
        }

        // Form fields for the POST: the device key and the chosen area key.
        final HashMap<String, String> mapData = new HashMap();
        mapData.put("mobile_key", Installation.reportDeviceId(context));
        mapData.put("key", areaKey);
        Set<String> set = mapData.keySet();
        PoolSdkLog.logInfo(set.toString());
        Collection<String> values = mapData.values();
        PoolSdkLog.logInfo(values.toString());
        // Both arguments are empty, so the URL has no utc or mobile_key query part.
        final String url = getRequestUrl("", "");
        (new Thread(new Runnable() {
            public void run() {
                boolean isFirstRequest = true;

                // Up to three attempts, 10s apart
                for (int i = 0; i <= 2; ++i) {
                    // Skips the wait only before the first attempt, so attempts two and three each
                    // come after a 10s sleep.
                    if (!isFirstRequest) {
                        try {
                            Thread.sleep(10000L);
                        } catch (InterruptedException e) {
                            PoolSdkLog.logException(e);
                        }
                    }

                    isFirstRequest = false;

                    try {
                        String result = OkHttpClientManager.getInstance().reportPost(url, mapData);
                        PoolSdkLog.logInfo("区域上报返回" + result);

                        try {
                            JSONObject dataJson = new JSONObject(result);
                            int code = dataJson.getInt("code");
                            // Only code 1 stops early. Other codes, unparsable bodies and IO
                            // errors each use up one attempt.
                            if (code == 1) {
                                return;
                            }
                        } catch (JSONException e) {
                            PoolSdkLog.logException(e);
                        }
                    } catch (IOException e) {
                        PoolSdkLog.logInfo("区域上报异常" + e.getMessage());
                    }
                }

                PoolSdkLog.logInfo("区域上报超过请求次数，跳出");
            }
        })).start();
    }

    /**
     * Keeps only the scheme and authority of logincheckurl, dropping its path, and appends
     * "/event/<gamesimplename>/<sdksimplename>/<sdkversioncode>".
     */
    private static String getRequestUrl(String mobileKey, String utc) {
        String gamesimplename = PoolSdkConfig.getConfigByKey("gamesimplename");
        String sdksimplename = PoolSdkConfig.getConfigByKey("sdksimplename");
        String channelversion = PoolSdkConfig.getConfigByKey("sdkversioncode");
        String logincheckurl = PoolSdkConfig.getConfigByKey("logincheckurl");
        Uri uri = Uri.parse(logincheckurl);
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        String sb = scheme.concat("://").concat(authority).concat("/event").concat("/");
        sb = sb.concat(gamesimplename).concat("/").concat(sdksimplename).concat("/").concat(channelversion);
        // utc opens the query with '?'; mobile_key is then added with '&'.
        if (!TextUtils.isEmpty(utc)) {
            sb = sb.concat("?utc=").concat(utc);
        }

        if (!TextUtils.isEmpty(mobileKey)) {
            sb = sb.concat("&mobile_key=").concat(mobileKey);
        }

        return sb;
    }
}
