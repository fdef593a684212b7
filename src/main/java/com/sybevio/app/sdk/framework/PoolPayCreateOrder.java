/*
 * Builds and sends a create-order request for one purchase, then dispatches the outcome.
 * createOrder queues a task with PoolThreadService. The task calls collectParameters, which turns
 * the PoolPayInfo and the device, network and config values into a "?data=<encoded JSON>" query,
 * and issues a GET to the URL given to the constructor. On code 1 the returned data becomes a
 * PoolPayOrderInfo on the UI thread: the listener hears of success unless the order carries a pay
 * URL, the order's query id may be queued for PoolPayOrderConfirmHandler polling, and the plugin
 * is notified. A static flag shared by all instances lets only one request run at a time.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.plugin.PoolProxyPlugin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolPayCreateOrder {

    private PoolPayInfo payInfo;
    private String createOrderUrl;
    /**
     * Static, so it is shared by every instance. It is set when a request starts and cleared in
     * createOrder's finally block; while it is set, further createOrder calls return at once
     * without calling the listener.
     */
    private static boolean isRequestOnce = false;

    public PoolPayCreateOrder(PoolPayInfo payInfo, String uniOrderId, String url) {
        this.payInfo = payInfo;
        createOrderUrl = url;
    }

    /**
     * Gathers order, role and device fields into one JSON object and returns it as a query string
     * to append to createOrderUrl. It returns "" only when UTF-8 encoding fails. A failure while
     * filling the JSON is logged, and the fields put so far are still sent.
     */
    private String collectParameters(Activity activity) {
        JSONObject postInfo = new JSONObject();
        try {
            postInfo.put("serverId", payInfo.getServerID());
            postInfo.put("serverName", payInfo.getServerName());
            postInfo.put("playerId", payInfo.getRoleID());
            postInfo.put("playerName", payInfo.getRoleName());
            postInfo.put("playerLevel", payInfo.getRoleLevel());
            postInfo.put("postAmount", payInfo.getAmount());
            postInfo.put("productId", payInfo.getProductID());
            postInfo.put("productName", payInfo.getProductName());
            postInfo.put("productDesc", payInfo.getProductDesc());
            postInfo.put("custom", payInfo.getCustom());
            postInfo.put("exchange", payInfo.getExchange());
            postInfo.put("otherInfo", payInfo.getOtherInfo());
            // getTimestamp stores a fresh millisecond value before getTSign reads it on the next
            // line, so the signature covers the timestamp being sent; swapping these two puts
            // would sign the previous value.
            postInfo.put("timestamp", payInfo.getTimestamp());
            postInfo.put("tsign", payInfo.getTSign());
            postInfo.put("userId", PoolReport.open_id);
            postInfo.put("di", Installation.reportDeviceId(activity));
            postInfo.put("nt", PoolReport.GetNetworkType());
            postInfo.put("gv", PoolReport.getVersion());
            postInfo.put("ot", PoolReport.getBuildInfo() + "|" + PoolReport.oaid);
            postInfo.put("rl", PoolReport.getPhoneResolution());

            postInfo.put("imei", PoolUtils.getIMEI(activity));
            postInfo.put("oaid", PoolReport.oaid);
            postInfo.put("androidid", PoolUtils.getAndroidId(activity));
            postInfo.put("c1", PoolSdkConfig.getConfigByKey("channelparameter1"));
            postInfo.put("c2", PoolSdkConfig.getConfigByKey("channelparameter2"));
            postInfo.put("city", PoolUtils.mobileInfo.get("city"));

            PoolSdkLog.logInfo("创建订单信息：" + postInfo.toString());

            // The callback URL is added only when it is configured and non-empty; otherwise the
            // key is absent rather than blank.
            String payCallbackUrl = PoolSdkConfig.getConfigByKey("payCallbackUrl");
            if (payCallbackUrl != null && payCallbackUrl.length() > 0) {
                PoolSdkLog.logInfo("payCallbackUrl:" + payCallbackUrl);
                postInfo.put("payCallbackUrl", payCallbackUrl);
            }

        } catch (Exception e) {
            PoolSdkLog.logError("collect Parameters error", e);
        }

        // The map only ever holds "data", so the loop below yields "?data=" followed by the
        // percent-encoded JSON, with no "&". Encoding stops characters such as "&" inside the JSON
        // from splitting the query.
        Map<String, String> mPostMap = new HashMap<>();
        try {
            mPostMap.put("data", URLEncoder.encode(postInfo.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            PoolSdkLog.logException(e);
            return "";
        }

        StringBuffer query = new StringBuffer();
        query.append("?");
        for (Iterator<String> keys = mPostMap.keySet().iterator(); keys.hasNext(); ) {
            String key = keys.next();
            String value = "";
            if (null != mPostMap.get(key)) {
                value = mPostMap.get(key);
            }
            query.append(key).append("=").append(value);
            if (keys.hasNext()) {
                query.append("&");
            }
        }
        return query.toString();
    }

    /**
     * Reports whether the server wants the order handled through a pay URL: true for any non-empty
     * URL, in which case createOrder skips onCreateOrderSuccess.
     */
    private boolean otherPayCheckHandler(final Activity activity, PoolPayOrderInfo orderInfo) {
        String url = orderInfo.getPayUrl();
        boolean intercept = false;
        if (url != null && url.length() > 0) {
            PoolSdkLog.logInfo("pay_url::" + url);
            intercept = true;
        }
        return intercept;
    }

    /**
     * When the order's danjiConfig JSON has cpServer 1, queues the order's query id for server
     * confirmation and starts polling. The new id is put in front of the stored comma list, e.g.
     * stored "b,c" and id "a" give "a,b,c". The check URL is saved too, so the context-only
     * getInstance overload can find it later. A missing key or bad JSON throws before anything is
     * written, is logged, and nothing is queued.
     */
    private void orderCheckHandler(Context context, PoolPayOrderInfo orderInfo) {
        String danjiConfig = orderInfo.getDanjiConfig();
        if (danjiConfig != null && !"".equals(danjiConfig)) {
            try {
                JSONObject params = new JSONObject(danjiConfig);
                int cpServer = params.getInt("cpServer");
                if (cpServer == 1) {
                    SharedPreferences order_check_sp = context.getSharedPreferences("order_check_queryids", Context.MODE_PRIVATE);
                    String queryIds = order_check_sp.getString("queryids", "");
                    if (queryIds.length() > 0) {
                        queryIds = orderInfo.getQueryId() + "," + queryIds;
                    } else {
                        queryIds = orderInfo.getQueryId();
                    }
                    String url = params.getString("url");
                    int interCount = params.getInt("interCount");
                    int intervalTime = params.getInt("interValTime");
                    PoolSdkLog.logInfo("jsonCount:" + interCount);

                    SharedPreferences.Editor editor = order_check_sp.edit();
                    editor.putString("queryids", queryIds);
                    editor.putString("orderCheckUrl", url);
                    editor.commit();
                    // The poll interval is interValTime seconds and the total is interCount
                    // intervals: interValTime 5 and interCount 12 give 5000 ms and 60000 ms.
                    PoolPayOrderConfirmHandler orderCheckHandler = PoolPayOrderConfirmHandler.getInstance(context, url, intervalTime * 1000 * interCount, intervalTime * 1000);
                    PoolPayListener payListener = PoolProxyChannel.getInstance().payListener;
                    // Request type 0 makes each tick send the stored query ids.
                    orderCheckHandler.startOrderConfirmOp(payListener, 0);
                }
            } catch (JSONException e) {
                PoolSdkLog.logException(e);
            }
        }
    }

    /**
     * Starts an asynchronous create-order request unless one is already in flight, in which case
     * the call does nothing. The loading dialog is shown before the task is queued and dismissed
     * in the task's finally block.
     */
    public void createOrder(final Activity context, final PoolPayOrderListener poolPayOrderListener) {
        if (!isRequestOnce) {
            PoolSdkDialog.showLoadingDialog(context, PoolSDKCode.POOLSDK_CREATE_ORDER_LOADING_MSG);
            isRequestOnce = true;
            PoolThreadService.getInstance().addMainTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Parameters are collected inside the task, so the timestamp and signature
                        // are taken when the request is actually sent.
                        String result = OkHttpClientManager.getInstance().get(createOrderUrl + collectParameters(context));
                        PoolSdkLog.logInfo("=== 创建订单结果 " + result);
                        final JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // Only code 1 counts as success. Any other code passes the server's
                        // "message" to the listener and the plugin. A missing "message" throws
                        // into the catch below instead.
                        if (code == 1) {
                            final JSONObject dataObject = jsonObject.getJSONObject("data");
                            // Success callbacks are posted to the UI thread, while failure
                            // callbacks run directly on the thread running this task.
                            context.runOnUiThread(new Runnable() {
                                public void run() {
                                    PoolPayOrderInfo orderInfo = new PoolPayOrderInfo(dataObject);
                                    if (!otherPayCheckHandler(context, orderInfo)) {
                                        poolPayOrderListener.onCreateOrderSuccess(orderInfo);
                                    }
                                    // Polling setup and the plugin notice run whether or not the
                                    // pay-URL path took over.
                                    orderCheckHandler(context, orderInfo);
                                    PoolProxyPlugin.getInstance().createOrderSuccess(context, orderInfo);
                                }
                            });
                        } else {
                            poolPayOrderListener.onCreateOrderFailed(jsonObject.getString("message"));
                            PoolProxyPlugin.getInstance().createOrderFail(context, jsonObject.getString("message"), null);
                        }
                    } catch (Exception e) {
                        PoolSdkLog.logException(e);
                        poolPayOrderListener.onCreateOrderFailed(e.toString());
                        PoolProxyPlugin.getInstance().createOrderFail(context, "" + e.toString(), null);
                    } finally {
                        // Clearing the flag here lets the next createOrder proceed even after an
                        // exception.
                        isRequestOnce = false;
                        PoolSdkDialog.dismissLoadingDialog();
                    }
                }
            });
        }
    }

    /**
     * 通过计费点和商品名计算商品ID
     *
     * @param poolPayInfo 支付信息
     * @param orderInfo   交易信息
     * @return 商品ID
     */
    public String getProductIdByAmountAndProductName(PoolPayOrderInfo orderInfo, PoolPayInfo poolPayInfo) {
        // Finds the key of the order's products JSON that matches this purchase. It collects the
        // products whose "amount" equals the pay amount, ignoring case. One match is returned
        // directly; several are narrowed by an exact "name" match. E.g. p1 {amount "6", name "A"}
        // and p2 {amount "6", name "B"}, with amount "6" and name "B", give "p2". No match, an
        // unresolved tie or bad JSON returns null.
        String result = orderInfo.getProducts();
        String amount = poolPayInfo.getAmount();
        String productName = poolPayInfo.getProductName();
        try {
            JSONObject productsObject = new JSONObject(result);
            Iterator it = productsObject.keys();
            List<String> productLst = new ArrayList<>();
            while (it.hasNext()) {
                String key = (String) it.next();
                JSONObject productObject = productsObject.getJSONObject(key);
                String jsonAmount = productObject.getString("amount");
                if (amount.equalsIgnoreCase(jsonAmount)) {
                    productLst.add(key);
                }
            }
            if (productLst.size() > 0) {
                if (productLst.size() == 1) {
                    return productLst.get(0);
                } else {
                    for (int i = 0; i < productLst.size(); i++) {
                        JSONObject productObject = productsObject.getJSONObject(productLst.get(i));
                        String jsonProductName = productObject.getString("name");
                        if (productName != null && productName.equals(jsonProductName)) {
                            return productLst.get(i);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            PoolSdkLog.logException(e);
        }
        return null;
    }

}
