/*
 * Stand-in for the channel SDK's facade (com.fennelin.androidsdk.Starter). The channel's sign-in,
 * certification, billing and ad-tracking services are not rebuilt here:
 * - login signs in the account set for the run (setAccount; system properties channel.userId,
 *   channel.userName, channel.birthdate, channel.certified give the first one) and issues that
 *   account a fresh token (valid ten minutes, or as setTokenLifetimeMillis says), which isIssuedToken
 *   lets the Pool server stand-in check;
 * - pay answers through the Handler as unpaid (what 1, errorCode/errorMessage) unless a test's own
 *   call to setPaidForTest(true) has set it paid;
 * - showUserCenter / showUserCertView start the project's own ESAccountCenterActivity on the
 *   channel's page for the signed-in user (served by the stand-in standin.ChannelPages); when that
 *   certification screen closes, the certification answers onUserCert for the account as now set;
 * - the ad and page-lifecycle calls only record that they came (calls()).
 * See README, "Stand-ins".
 */
package com.fennelin.androidsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennelin.androidsdk.callback.ESdkCallback;
import com.fennelin.androidsdk.data.SdkData;

import standin.ChannelPages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Starter {

    private static final Starter INSTANCE = new Starter();
    private static final String ACCOUNT_CENTER = "com.fennelin.androidsdk.ui.ESAccountCenterActivity";
    private static final Map<String, String> issuedTokens = new ConcurrentHashMap<String, String>();
    private static final Map<String, Long> tokenExpiry = new ConcurrentHashMap<String, Long>();
    public static final long DEFAULT_TOKEN_LIFETIME = 10 * 60 * 1000L;
    private static long tokenLifetimeMillis = DEFAULT_TOKEN_LIFETIME;
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static String userId = System.getProperty("channel.userId", "10001");
    private static String userName = System.getProperty("channel.userName", "player10001");
    private static String userBirthdate = System.getProperty("channel.birthdate", "19900101");
    private static boolean certified = Boolean.parseBoolean(System.getProperty("channel.certified", "true"));
    private static boolean paidForTest = false;
    private static Application watchedApplication;

    private Activity activity;
    private ESdkCallback callback;

    public static Starter getInstance() {
        return INSTANCE;
    }

    /** The account the channel signs in from now on. */
    public static void setAccount(String id, String name, String birthdate, boolean isCertified) {
        userId = id;
        userName = name;
        userBirthdate = birthdate;
        certified = isCertified;
    }

    /** Whether the channel issued this token to this user id (read by the Pool server stand-in). */
    public static boolean isIssuedToken(String id, String token) {
        return id != null && token != null && token.equals(issuedTokens.get(id))
                && System.currentTimeMillis() < tokenExpiry.get(token);
    }

    /** How long a token issued from now on stays valid (the channel's default: ten minutes). */
    public static void setTokenLifetimeMillis(long millis) {
        tokenLifetimeMillis = millis;
    }

    /** Only a test's own call may make the billing answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** The ad and page-lifecycle calls received, in order. */
    public static List<String> calls() {
        return calls;
    }

    static Map<String, String> accountInfo() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("userId", userId);
        info.put("userName", userName);
        info.put("isIdentityUser", String.valueOf(certified));
        info.put("userBirthdate", certified ? userBirthdate : "0");
        info.put("isAdult", String.valueOf(certified));
        info.put("isHoliday", "false");
        return info;
    }

    public void login(Activity activity, ESdkCallback callback) {
        this.activity = activity;
        this.callback = callback;
        Map<String, String> result = accountInfo();
        String token = UUID.randomUUID().toString().replace("-", "");
        issuedTokens.put(userId, token);
        tokenExpiry.put(token, System.currentTimeMillis() + tokenLifetimeMillis);
        result.put("userToken", token);
        callback.onLogin(result);
    }

    /** The certification result for the account as now set, to the login's callback. */
    public static void answerUserCert() {
        if (INSTANCE.callback != null) {
            INSTANCE.callback.onUserCert(accountInfo());
        }
    }

    public void pay(Activity activity, Map<String, String> payParams, Handler handler) {
        Message msg = handler.obtainMessage(paidForTest ? 0 : 1);
        if (!paidForTest) {
            Bundle data = new Bundle();
            data.putString("errorCode", "-1");
            data.putString("errorMessage", "unpaid: " + payParams.get("tradeId"));
            msg.setData(data);
        }
        handler.sendMessage(msg);
    }

    public void startGameLoginLog(Map<String, String> playerInfo) {
        calls.add("startGameLoginLog " + playerInfo);
    }

    public void showUserCenter() {
        startAccountCenter("userCenter");
    }

    public void showUserCertView() {
        startAccountCenter("userCert");
    }

    private void startAccountCenter(String page) {
        calls.add(page);
        if (activity != null) {
            try {
                SdkData.baseUrl = ChannelPages.baseUrl(page, userId);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            watchCertScreen(activity.getApplication());
            Intent intent = new Intent();
            intent.setClassName(activity, ACCOUNT_CENTER);
            intent.putExtra("page", page);
            activity.startActivity(intent);
        }
    }

    /** The certification page is done when its screen closes: the certification then answers. */
    private static void watchCertScreen(Application application) {
        if (application == watchedApplication) {
            return;
        }
        watchedApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity closed) {
                if (ACCOUNT_CENTER.equals(closed.getClass().getName())
                        && "userCert".equals(closed.getIntent().getStringExtra("page"))) {
                    answerUserCert();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    public void showFloatView() {
        calls.add("showFloatView");
    }

    public void hideFloatView() {
        calls.add("hideFloatView");
    }

    public void pageResume(Activity activity) {
        calls.add("pageResume");
    }

    public void pagePause(Activity activity) {
        calls.add("pagePause");
    }

    public void pageDestory() {
        calls.add("pageDestory");
    }

    public void onGismExitApp() {
        calls.add("onGismExitApp");
    }

    public void logKSActionAppActive() {
        calls.add("logKSActionAppActive");
    }

    public void handleBDPermissions(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("handleBDPermissions " + requestCode);
    }
}
