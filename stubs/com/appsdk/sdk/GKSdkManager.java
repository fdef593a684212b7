/*
 * Stand-in for the switch plugin's outside SDK (com.appsdk.sdk.GKSdkManager). Its sign-in and billing
 * services are not rebuilt:
 * - init answers INIT_SUCCESS_CODE;
 * - login signs in the SDK's account set for the run (setAccount; system property gk.openId gives the
 *   first), issues it a token (isIssuedToken lets the Pool server stand-in check it) and answers
 *   LOGIN_ACTION_CODE with token, timestamp, open_id and bind_open_id (the id asked to bind, or the
 *   account's own id when none is asked);
 * - pay records the order and answers unpaid through eventReport;
 * - changeAccount() plays the user switching account in the SDK's own screen.
 * See README, "Stand-ins".
 */
package com.appsdk.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GKSdkManager {
    private static final Map<String, String> issuedTokens = new ConcurrentHashMap<String, String>();
    public static final List<String> payments = Collections.synchronizedList(new ArrayList<String>());
    private static String openId = System.getProperty("gk.openId", "gk20001");
    private static GKSDKListener listener;

    public static void setAccount(String id) {
        openId = id;
    }

    public static boolean isIssuedToken(String id, String token) {
        return id != null && token != null && token.equals(issuedTokens.get(id));
    }

    public static void init(Activity activity, String appId, String appKey, String style, String kefuId,
                            GKSDKListener sdkListener) {
        listener = sdkListener;
        sdkListener.onEventDispatch(GKInnerSdk.INIT_SUCCESS_CODE, new Intent());
    }

    public static void login(Activity activity, String bindOpenId, String sdkSimpleName, GKSDKListener sdkListener) {
        listener = sdkListener;
        String token = UUID.randomUUID().toString().replace("-", "");
        issuedTokens.put(openId, token);
        Intent intent = new Intent();
        intent.putExtra("token", token);
        intent.putExtra("timestamp", String.valueOf(System.currentTimeMillis()));
        intent.putExtra("open_id", openId);
        intent.putExtra("bind_open_id", bindOpenId == null || bindOpenId.isEmpty() ? openId : bindOpenId);
        sdkListener.onEventDispatch(GKInnerSdk.LOGIN_ACTION_CODE, intent);
    }

    public static void pay(Activity activity, String areaId, String areaName, String roleId, int money,
                           String orderId, String goodsId, String goodsName, GKSDKListener sdkListener) {
        payments.add(orderId + "|" + roleId + "|" + money + "|" + goodsId);
        sdkListener.eventReport("pay_unpaid", orderId, money);
    }

    /** The user switches account in the SDK's own screen. */
    public static void changeAccount() {
        if (listener != null) {
            listener.onEventDispatch(GKInnerSdk.CHANGE_ACCOUNT_ACTION_CODE, new Intent());
        }
    }
}
