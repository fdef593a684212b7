/*
 * Polls a check URL on a background thread to confirm orders, and reports confirmed ones to the
 * pay listener. A single shared instance owns a CountDownTimer and a HandlerThread. Each tick
 * posts a message to that thread, which builds a JSON body for the current request type (stored
 * query ids, ids set through setConfirmIdsStr, or a device replacement lookup) and POSTs it. Each
 * response is parsed per query id: state 0 results go to onPaySuccess, and unsettled ids are
 * written back to the "order_check_queryids" preferences that PoolPayCreateOrder adds to. Obtain
 * the instance through a parameterized getInstance before startOrderConfirmOp, and call destrory
 * to stop the thread and drop the instance.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.poolsdk.okhttpp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * pay service 处理订单逻辑
 */
public class PoolPayOrderConfirmHandler {

    /**
     * Sent as "version" in every request body.
     */
    private final String poolSdkVersion = "V1_0";

    /**
     * Values for mRequestType; each picks the builder that makes the POST body on a tick.
     */
    public static final int mQueryOrderIdType = 0; //queryIds
    public static final int mConfirmIdsType = 1; //confirmIds
    public static final int mReplacementType = 2; //replacement

    private Context mContext;

    /**
     * Both in milliseconds, as passed to CountDownTimer; kept so getInstance can tell when the
     * timing has changed.
     */
    private int mIntervalTime;
    private int mTotalTime;

    /**
     * Replaced on every parameterized getInstance call, so the last caller's URL is used for all
     * later ticks.
     */
    private String mRequestOrderCheckUrl;

    /**
     * 请求类型
     */
    private int mRequestType = mQueryOrderIdType;

    /**
     * Comma list of ids for the confirm request type; null until setConfirmIdsStr is called.
     */
    private String mConfirmQueryIds;

    /**
     * 处理每几秒请求的时间
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Bound to mCountTimeHandlerThread's looper, so ticks are handled one at a time, away from the
     * thread running the timer.
     */
    private Handler mCountTimeHandler;

    private HandlerThread mCountTimeHandlerThread;

    /**
     * 支付回调
     */
    private PoolPayListener mPoolPayListener;

    private PoolPayOrderConfirmHandler() {
    }

    /**
     * Returns the shared instance, creating a bare one with no context, thread or timer if none
     * exists. A parameterized overload must run before startOrderConfirmOp, since only those
     * overloads build the timer.
     */
    public synchronized static PoolPayOrderConfirmHandler getInstance() {
        if (mPoolPayOrderConfirmHandler == null) {
            mPoolPayOrderConfirmHandler = new PoolPayOrderConfirmHandler();
        }
        return mPoolPayOrderConfirmHandler;
    }

    private static PoolPayOrderConfirmHandler mPoolPayOrderConfirmHandler = null;

    /**
     * Uses the check URL last saved under "orderCheckUrl", e.g. by PoolPayCreateOrder. If none was
     * saved, the URL is empty and every tick skips its request.
     */
    public synchronized static PoolPayOrderConfirmHandler getInstance(Context context, int totalTime, int intervalTime) {
        SharedPreferences order_check_sp = context.getSharedPreferences("order_check_queryids", Context.MODE_PRIVATE);
        String requestOrderCheckUrl = order_check_sp.getString("orderCheckUrl", "");
        return getInstance(context, requestOrderCheckUrl, totalTime, intervalTime);
    }

    /**
     * Keeps one instance. The context is replaced on each call and the request thread is started
     * once. The timer is rebuilt only when none exists or the total or interval changed, so
     * repeated calls with the same timing keep the running timer. A rebuild cancels the old timer,
     * so polling stops until the next startOrderConfirmOp.
     */
    public synchronized static PoolPayOrderConfirmHandler getInstance(Context context, String requestOrderCheckUrl, int totalTime, int intervalTime) {
        if (null == mPoolPayOrderConfirmHandler) {
            mPoolPayOrderConfirmHandler = new PoolPayOrderConfirmHandler();
            mPoolPayOrderConfirmHandler.mContext = context;
            mPoolPayOrderConfirmHandler.initOrderRequestHandler();
        } else {
            mPoolPayOrderConfirmHandler.mContext = context;
            // An instance from the no-argument getInstance has no request thread yet.
            if (null == mPoolPayOrderConfirmHandler.mCountTimeHandler) {
                mPoolPayOrderConfirmHandler.initOrderRequestHandler();
            }
        }

        // 只保留一个倒计时，参数变化时重建
        if (mPoolPayOrderConfirmHandler.mCountDownTimer == null || (totalTime != mPoolPayOrderConfirmHandler.mTotalTime || intervalTime != mPoolPayOrderConfirmHandler.mIntervalTime)) {
            mPoolPayOrderConfirmHandler.mTotalTime = totalTime;
            mPoolPayOrderConfirmHandler.mIntervalTime = intervalTime;
            mPoolPayOrderConfirmHandler.initCountTime();
        }
        PoolSdkLog.logInfo("totalTime:" + totalTime);
        mPoolPayOrderConfirmHandler.mRequestOrderCheckUrl = requestOrderCheckUrl;
        return mPoolPayOrderConfirmHandler;

    }

    /**
     * Returns the stored comma list of pending ids, or "" when nothing is stored or no context is
     * set.
     */
    private String getJsonQueryIds() {
        // 获取本地已经存储的订单信息
        String queryIds = "";
        if (mContext != null) {
            SharedPreferences order_check_sp = mContext.getSharedPreferences("order_check_queryids", Context.MODE_PRIVATE);
            queryIds = order_check_sp.getString("queryids", "");
            PoolSdkLog.logInfo("queryIds:" + queryIds);
        }
        return queryIds;
    }

    /**
     * Writes the ids still pending back to preferences, replacing the previous list. An empty list
     * removes the key. Otherwise the ids are joined with commas and the trailing comma is dropped,
     * e.g. ["a","b"] gives "a,b".
     */
    private void saveUnknownQueryIds(List<String> unknownQueryIds) {
        PoolSdkLog.logInfo("fail queryIds:" + unknownQueryIds);
        if (mContext != null) {
            SharedPreferences order_check_sp = mContext.getSharedPreferences("order_check_queryids", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = order_check_sp.edit();
            if (unknownQueryIds.size() <= 0) {
                editor.remove("queryids");
                editor.commit();
            } else {
                StringBuilder failIdsStrBuilder = new StringBuilder();
                for (int i = 0; i < unknownQueryIds.size(); i++) {
                    failIdsStrBuilder.append(unknownQueryIds.get(i));
                    failIdsStrBuilder.append(",");
                }
                failIdsStrBuilder.deleteCharAt(failIdsStrBuilder.length() - 1);
                editor.putString("queryids", failIdsStrBuilder.toString());
                editor.commit();
            }
        }
    }

    /**
     * Cancelling first makes the countdown restart from its full total time. The listener and type
     * set here are used by all later ticks, so a new call changes them for the running poll.
     */
    public void startOrderConfirmOp(PoolPayListener poolPayListener, int requestType) {
        this.mRequestType = requestType;
        mPoolPayListener = poolPayListener;
        mCountDownTimer.cancel();
        mCountDownTimer.start();
    }

    /**
     * Defaults to the replacement request type.
     */
    public void startOrderConfirmOp(PoolPayListener poolPayListener) {
        startOrderConfirmOp(poolPayListener, mReplacementType);
    }

    /**
     * Matches a response against the stored ids. The response is a JSON object keyed by query id,
     * and each value is a JSON string with an integer "state". State 0 results are collected for
     * onPaySuccess, and states 1 and 2 drop their id. Every other id, including state 0 ids and
     * ids the response omits, is saved back for the next tick. If parsing fails partway, the
     * finally block still reports what was collected and saves the list as it stands.
     */
    private void orderCheckResponseHandler(String response) {
        JSONArray successArr = new JSONArray();
        String[] queryIdsArr = getJsonQueryIds().split(",");
        final List<String> queryIdList = new ArrayList<>();
        for (String queryId : queryIdsArr) {
            queryIdList.add(queryId);
        }
        PoolSdkLog.logInfo("queryIdList" + queryIdList);
        try {
            JSONObject result = new JSONObject(response);
            Iterator<String> iterator = result.keys();
            while (iterator.hasNext()) {
                String queryId = iterator.next();
                String value = result.getString(queryId);
                JSONObject jsonRes = new JSONObject(value);
                int stateCode = jsonRes.getInt("state");
                switch (stateCode) {
                    case 0:
                        successArr.put(jsonRes);
                        break;
                    case 1:
                        PoolSdkLog.logInfo("confirm order state:1");
                        queryIdList.remove(queryId);
                        break;
                    case 2:
                        PoolSdkLog.logInfo("confirm order state:0");
                        queryIdList.remove(queryId);
                        break;
                }
                PoolSdkLog.logInfo("getqueryidvalue" + queryId);
            }
        } catch (Exception e) {
            PoolSdkLog.logException(e);
        } finally {
            PoolSdkLog.logInfo("success:" + successArr.toString());
            if (successArr.length() > 0 && mPoolPayListener != null) {
                mPoolPayListener.onPaySuccess(successArr.toString());
            } else {
                PoolSdkLog.logInfo("success size 0");
            }
            saveUnknownQueryIds(queryIdList);
        }
    }

    /**
     * Body for the query type, e.g. {"queryIds":"a,b","version":"V1_0"}. It returns "" when
     * nothing is stored or the URL is empty, and the tick then skips its request.
     */
    private String getQueryOrderIdsParame() {
        String queryIds = getJsonQueryIds();
        if ("".equals(queryIds) || "".equals(mRequestOrderCheckUrl)) {
            PoolSdkLog.logInfo("mRequestOrderCheckUrl:" + mRequestOrderCheckUrl);
            return "";
        }
        JSONObject queryIdsOb = new JSONObject();
        try {
            queryIdsOb.put("queryIds", queryIds);
            queryIdsOb.put("version", poolSdkVersion);
            PoolSdkLog.logInfo("jsonQueryIdsOb:" + queryIdsOb.toString());
            return queryIdsOb.toString();
        } catch (JSONException e) {
            PoolSdkLog.logException(e);
            PoolSdkLog.logInfo("url:" + mRequestOrderCheckUrl);
            return "";
        }
    }

    /**
     * Same shape as the query body but keyed "confirmIds". It needs a non-empty value from
     * setConfirmIdsStr first; otherwise it returns "".
     */
    private String getConfirmIdsParame() {
        if (mConfirmQueryIds != null && !"".equals(mConfirmQueryIds) && !"".equals(mRequestOrderCheckUrl)) {
            JSONObject confirmIdsOb = new JSONObject();
            try {
                confirmIdsOb.put("confirmIds", mConfirmQueryIds);
                confirmIdsOb.put("version", poolSdkVersion);
                PoolSdkLog.logInfo("jsonConfirmIdsOb:" + confirmIdsOb.toString());
                return confirmIdsOb.toString();
            } catch (JSONException e) {
                PoolSdkLog.logException(e);
                PoolSdkLog.logInfo("url:" + mRequestOrderCheckUrl);
                return "";
            }
        } else {
            PoolSdkLog.logInfo("mRequestOrderCheckUrl:" + mRequestOrderCheckUrl);
            return "";
        }
    }

    /**
     * Nests the device id and the two configured short names under "replacement". Unlike the other
     * builders it does not check the URL and leaves that check to the handler. It returns ""
     * without a context or on a JSON error.
     */
    private String getReplacementParame() {
        if (mContext == null) {
            return "";
        }
        String deviceId = Installation.reportDeviceId(mContext);
        String sdkSimpleName = PoolSdkConfig.getConfigByKey("sdksimplename");
        String gameSimpleName = PoolSdkConfig.getConfigByKey("gamesimplename");
        JSONObject repOb = new JSONObject();
        JSONObject finOb = new JSONObject();
        String result = "";
        try {
            repOb.put("di", deviceId);
            repOb.put("sdk_simple_name", sdkSimpleName);
            repOb.put("game_simple_name", gameSimpleName);
            finOb.put("replacement", repOb);
            finOb.put("version", poolSdkVersion);
            result = finOb.toString();
        } catch (JSONException e) {
            PoolSdkLog.logException(e);
        }
        return result;
    }

    /**
     * 初始化单线程数据请求线程
     */
    private void initOrderRequestHandler() {
        PoolSdkLog.logInfo("initOrderRequestHandler");
        // One dedicated thread handles every tick, so building the body and calling post never run
        // on the timer's thread, and ticks are processed in order.
        mCountTimeHandlerThread = new HandlerThread("count_time");
        mCountTimeHandlerThread.start();

        mCountTimeHandler = new Handler(mCountTimeHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PoolSdkLog.logInfo("handleMessage:" + Thread.currentThread().getName());

                try {
                    String parame = "";
                    // mRequestType is read when the message is handled, so a type change from
                    // startOrderConfirmOp also applies to ticks already queued.
                    switch (mRequestType) {
                        case mQueryOrderIdType:
                            parame = getQueryOrderIdsParame();
                            break;
                        case mConfirmIdsType:
                            parame = getConfirmIdsParame();
                            break;
                        case mReplacementType:
                            parame = getReplacementParame();
                            break;
                    }
                    // An empty body or missing URL ends this tick without a request. The countdown
                    // keeps running, and the next tick tries again.
                    if (parame == null || parame.length() <= 0) {
                        PoolSdkLog.logError(" request param error");
                        return;
                    }
                    if (mRequestOrderCheckUrl == null || mRequestOrderCheckUrl.length() <= 0) {
                        PoolSdkLog.logError(" mRequestOrderCheckUrl is null");
                        return;
                    }
                    PoolSdkLog.logInfo("request param:" + parame);
                    // Results come back through this callback. Errors are only logged, and the
                    // stored ids remain for the next tick.
                    OkHttpClientManager.getInstance().post(mRequestOrderCheckUrl, parame, new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            PoolSdkLog.logException(e);
                        }

                        @Override
                        public void onResponse(String response) {
                            PoolSdkLog.logError("orderResult:" + response);
                            orderCheckResponseHandler(response);
                        }
                    });

                } catch (IOException e) {
                    PoolSdkLog.logException(e);
                }
            }
        };
    }

    /**
     * 初始化程序运行倒计时
     */
    private void initCountTime() {
        PoolSdkLog.logInfo("mTotalTime" + mTotalTime + "mIntervalTime" + mIntervalTime);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // onTick fires at start and then about every mIntervalTime ms until mTotalTime runs out,
        // e.g. 60000 and 5000 give about twelve requests. onFinish only logs, so polling stops
        // until startOrderConfirmOp runs again.
        mCountDownTimer = new CountDownTimer(mTotalTime, mIntervalTime) {
            @Override
            public void onTick(long millisuntilFinished) {
                PoolSdkLog.logInfo("millisuntilFinished:" + millisuntilFinished + Thread.currentThread().getName());
                mCountTimeHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFinish() {
                PoolSdkLog.logInfo("CountTimeonFinish");
            }
        };
    }

    /**
     * 退出销毁时清除，否则会内存泄露
     */
    public void destrory() {
        // Quitting the thread drops queued ticks, and clearing the static field lets the next
        // parameterized getInstance build a new thread and timer. Ids stored in preferences are
        // kept.
        if (mCountTimeHandlerThread != null) {
            mCountTimeHandlerThread.quit();
        }

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mPoolPayOrderConfirmHandler = null;
    }

    public void setConfirmIdsStr(String confirmIds) {
        // Used by the confirm request type and takes effect on the next tick.
        mConfirmQueryIds = confirmIds;
    }

}
