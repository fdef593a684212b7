/*
 * Adapts the generic PoolProxy channel interface to the Starter SDK. Lifecycle callbacks forward
 * to Starter's page and float-view methods. Login goes through Starter.login, whose ESdkCallback
 * hands the result to loginCheck on the UI thread. Pay first creates an order through
 * PoolPayCreateOrder, then passes the order fields to Starter.pay, with mHandler receiving the
 * outcome. State shared across calls is the Activity stored by onCreate, sdkUserId set by
 * loginCheck and read by pay, and userBirthdate captured at login or certification and returned by
 * verifyRealName; so onCreate must run before pay, and login before pay if the order is to carry a
 * user id.
 */
package com.sybevio.app.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fennelin.androidsdk.Starter;
import com.fennelin.androidsdk.callback.ESdkCallback;
import com.sybevio.app.sdk.framework.PoolChannelParams;
import com.sybevio.app.sdk.framework.PoolLoginChecker;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolPayCreateOrder;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderListener;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSDKCode;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;

import java.util.HashMap;
import java.util.Map;

public class PoolProxyChannel extends PoolProxy {
    /**
     * Set in onCreate; pay hands this Activity, not its own Activity argument, to Starter.pay, so
     * it is null until onCreate has run.
     */
    private Activity context = null;
    private static PoolProxyChannel instance;

    /**
     * Receives payment results posted by Starter.pay: what 0 means success, what 1 means failure
     * with errorCode and errorMessage in the message's data Bundle. Built with the no-argument
     * constructor, it is bound to the Looper of the thread that constructs the singleton.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0: {
                    System.out.println("计费成功");
                    // The handler calls payListener without a null check, unlike
                    // onCreateOrderFailed.
                    payListener.onPaySuccess("success-pay");
                }
                break;
                case 1: {
                    // Reports fixed strings rather than the order's custom value, which
                    // onCreateOrderFailed does pass.
                    payListener.onPayFailed("pay", "failed");
                    System.out.println("计费失败");
                    System.out.println("错误码：" + msg.getData().getString("errorCode"));
                    System.out.println("错误信息：" + msg.getData().getString("errorMessage"));
                }
                break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    PoolProxyChannel() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static PoolProxyChannel getInstance() {

        if (instance == null) {
            synchronized (PoolProxyChannel.class) {
                if (instance == null) {
                    instance = new PoolProxyChannel();
                }
            }
        }
        return instance;
    }

    @Override
    public void applicationStart(Application application) {
        PoolSdkLog.logError("applicationStart");
    }

    @Override
    public void onStop(final Activity paramActivity) {
        // Paired with onResume, so the float view is shown only between resume and stop.
        Starter.getInstance().hideFloatView();

    }

    @Override
    public void onResume(final Activity paramActivity) {
        Starter.getInstance().showFloatView();
        Starter.getInstance().pageResume(paramActivity);
    }

    @Override
    public void onPause(Activity paramActivity) {
        Starter.getInstance().pagePause(paramActivity);
    }

    @Override
    public void onDestroy(Activity paramActivity) {
        Starter.getInstance().pageDestory();
        Starter.getInstance().onGismExitApp();
        // Terminates the process right after Starter's cleanup, so nothing the caller does after
        // onDestroy runs.
        System.exit(0);

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void getChannelParams() {
        // 填充渠道配置参数
        sdkChannelParams = new PoolChannelParams();
    }

    @Override
    public void onCreate(Activity paramActivity) {
        context = paramActivity;
        // Resets the shared PoolSdkHelper.hasInit flag to false on every onCreate, including when
        // the Activity is recreated.
        PoolSdkHelper.hasInit = false;
        Starter.getInstance().logKSActionAppActive();
    }

    @Override
    public void onRestart(Activity paramActivity) {
    }

    @Override
    public void onStart(Activity paramActivity) {
    }

    @Override
    public void login(final Activity paramActivity, String paramCustom) {
        // Kept in the inherited field so loginCheck can copy it into the login info once the
        // asynchronous login returns.
        loginCustomString = paramCustom;
        PoolSdkLog.logInfo("dog-login");
        sdkLogin(paramActivity);

    }

    /**
     * True only after loginCheck has run for the current login; onUserCert reads it to decide
     * whether to forward a certification result to the game.
     */
    private boolean isLogin = false;

    public void sdkLogin(final Activity paramActivity) {
        // Cleared before each login attempt, so a certification result arriving before the new
        // login completes is not forwarded.
        isLogin = false;
        Starter.getInstance().login(paramActivity, new ESdkCallback() {

            @Override
            public void onLogin(final Map<String, String> loginResult) {
                String userId = loginResult.get("userId");
                String userName = loginResult.get("userName");
                // 实名认证功能 实名认证告知当前用户是否进行过实名认证
                String isIdentityUser = loginResult.get("isIdentityUser");
                // 获取用户的出生年月日
                userBirthdate = loginResult.get("userBirthdate");
                // 判断用户是否成年
                String isAdult = loginResult.get("isAdult");
                // 获取是否属于国家法定节假日
                String isHoliday = loginResult.get("isHoliday");
                String userinfo = "用户id：" + userId + "\n用户名：" + userName
                        + "\n是否实名认证用户:" + isIdentityUser
                        + "\n用户出生日期：" + userBirthdate + "\n用户是否成年:" + isAdult
                        + "\n当前日期是否国家法定节假日：" + isHoliday;
                PoolSdkLog.logInfo(userinfo);
                // loginCheck runs before the flag is set, and both happen on the UI thread, where
                // onUserCert also posts its game callback.
                paramActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        loginCheck(loginResult);
                        isLogin = true;
                    }
                });

            }

            @Override
            public void onLogout() {
                // After logout, certification results still update userBirthdate but are no longer
                // sent to the game.
                isLogin = false;
            }

            @Override
            public void onRegister(Map<String, String> registerResult) {
                System.out.println("用户注册：" + registerResult);
                String userId = registerResult.get("userId");
                String userName = registerResult.get("userName");
            }

            @Override
            public void onUserCert(Map<String, String> map) {
                PoolSdkLog.logError("渠道实名认证=" + map);
                String result = map.get("isIdentityUser");
                // A certified result carries the birthdate; an uncertified one leaves the value
                // captured at login.
                if ("true".equals(result)) {
                    userBirthdate = map.get("userBirthdate");
                }
                // 已登录时把实名认证结果通知游戏
                if (isLogin) {
                    paramActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Sends userBirthdate under POOLSDK_EXTENDS_CODE1; it can be null if
                            // neither login nor certification supplied one and verifyRealName has
                            // not run.
                            callBackListener.poolSdkCallBack(PoolSDKCode.POOLSDK_EXTENDS_CODE1, userBirthdate);
                        }
                    });
                }

            }

            @Override
            public void onUserInfo(Map<String, String> map) {
            }

        });

    }

    @Override
    public void submitRoleData(Activity paramActivity,
                               PoolRoleInfo poolRoleInfo) {
        // callType must not be null, since equals is called on it; only the enter-game type
        // reports anything, and the create-role and upgrade branches do nothing.
        String callType = poolRoleInfo.getCallType();
        if (callType.equals(PoolRoleInfo.Type_EnterGame)) {
            //上报进入游戏log
            Map<String, String> playerInfo = new HashMap<String, String>();
            playerInfo.put("playerName", poolRoleInfo.getRoleName());
            playerInfo.put("playerLevel", poolRoleInfo.getRoleLevel());
            playerInfo.put("playerId", poolRoleInfo.getRoleID());
            playerInfo.put("serverId", poolRoleInfo.getServerID());
            playerInfo.put("serverName", poolRoleInfo.getServerName());
            // Concatenating with an empty string turns the creation time into its string form for
            // the map.
            playerInfo.put("regTime", poolRoleInfo.getRoleCTime() + "");
            playerInfo.put("playerVipLv", poolRoleInfo.getVipLevel());
            Starter.getInstance().startGameLoginLog(playerInfo);
        } else if (callType.equals(PoolRoleInfo.Type_CreateRole)) {
        } else if (callType.equals(PoolRoleInfo.Type_RoleUpgrade)) {
        }
    }

    @Override
    public boolean hasSwitchAccount() {
        // Both switchAccount overloads open Starter's user center instead of switching directly;
        // paramCustom is ignored.
        return true;
    }

    @Override
    public boolean hasExitDialog() {
        return false;
    }

    @Override
    public void switchAccount(Activity paramActivity, String paramCustom) {
        PoolSdkLog.logInfo("cp调用switchAccount");
        Starter.getInstance().showUserCenter();
    }

    @Override
    public void switchAccount(final Activity paramActivity) {
        PoolSdkLog.logInfo("cp调用switchAccount");
        Starter.getInstance().showUserCenter();
    }

    @Override
    public void showExitDialog(final Activity paramActivity) {

    }

    @Override
    public void exitGame(final Activity paramActivity) {
        // With hasExitDialog false, exit is left entirely to PoolProxy's own handling.
        super.exitGame(paramActivity);
    }

    @Override
    public void expansionInterface(final Activity paramActivity, String paramCustom) {

    }

    @Override
    public void openChannelCenter(Activity paramActivity) {

    }

    @Override
    public boolean hasChannelCenter(Activity paramActivity) {
        return false;
    }

    /**
     * Reports a login built from fixed literal values straight to loginListener, without the
     * PoolLoginChecker step that loginCheck uses.
     */
    public void onLoginSuccess() {
        // 登录渠道成功
        // 填写参数
        PoolLoginInfo loginInfo = new PoolLoginInfo();
        loginInfo.setResult("true");
        loginInfo.setOpenId("test_openid");
        loginInfo.setServerSign("test_serverSign");
        loginInfo.setUserName("test_userName");
        loginInfo.setMsg("登录成功");
        loginInfo.setSdkSimpleName("test_sdkname");
        loginInfo.setGameSimpleName("test_gamename");
        loginInfo.setUserType("test_userType");
        loginInfo.setTimestamp(String.valueOf(System.currentTimeMillis()));
        loginListener.onLoginSuccess(loginInfo);
    }

    // =====================实名认证部分=====================
    private String userBirthdate;

    /**
     * 获取实名认证状态
     */
    @Override
    public String verifyRealName(Activity paramActivity) {
        PoolSdkLog.logError("cp调verifyRealName");
        // A null or empty birthdate is stored and returned as "0", so a call before login returns
        // "0" and the field stays "0" until login or certification overwrites it.
        if (TextUtils.isEmpty(userBirthdate)) {
            userBirthdate = "0";
        }
        return userBirthdate;
    }

    /**
     * 是否启用渠道自带的实名认证页面
     */
    public boolean hasRealNameVerifyView() {
        PoolSdkLog.logError("cp调hasRealNameVerifyView");
        // Returns true; showRealNameVerifyView then ignores kidsinfo and opens Starter's
        // certification view, and the result comes back through onUserCert.
        return true;
    }

    /**
     * 显示渠道自带的实名认证页面
     */
    public void showRealNameVerifyView(Map<Object, Object> kidsinfo) {

        PoolSdkLog.logError("cp调showRealNameVerifyView");
        Starter.getInstance().showUserCertView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed through to Starter unchanged.
        Starter.getInstance().handleBDPermissions(requestCode, permissions, grantResults);
    }

    private void loginCheck(Map<String, String> loginResult) {
        PoolLoginInfo loginInfo = createLoginInfo();
        // Stored for pay, which puts it into every order created afterwards.
        sdkUserId = loginResult.get("userId");
        loginInfo.setOpenId(loginResult.get("userId"));
        loginInfo.setToken(loginResult.get("userToken"));
        loginInfo.setTimestamp(System.currentTimeMillis() + "");


        loginInfo.setCustom(loginCustomString);
        loginInfo.setResult("true");
        loginInfo.setMsg("登录成功");
        // Passes the filled info and loginListener to PoolLoginChecker and starts it.
        PoolLoginChecker loginCheck = new PoolLoginChecker(loginInfo, loginListener);
        loginCheck.startCheck();
    }

    @Override
    public void pay(Activity paramActivity, final PoolPayInfo poolPayInfo) {
        // sdkUserId is null here if pay is called before any login has completed.
        PoolPayCreateOrder createOrder = new PoolPayCreateOrder(poolPayInfo, sdkUserId, createPayCreateOrderUrl());
        createOrder.createOrder(paramActivity, new PoolPayOrderListener() {
            @Override
            public void onCreateOrderSuccess(PoolPayOrderInfo poolOrderInfo) {
                // 这里要求输入的参数为SDK支付接口需要传递的参数
                // 1. 合作商的支付参数
                String tradeId = poolOrderInfo.getQueryId(); // 商户订单号
                String tradeName = poolPayInfo.getProductName(); // 商品名称
                // Appends a fixed decimal part to the amount, so an amount of 6 becomes "6.00".
                String money = poolPayInfo.getAmount() + ".00";
                // 2. 支持的渠道
                String needChannels = PoolSdkConfig.getConfigByKey("needChannels");
                // 3. 其余参数封装
                Map<String, String> otherMap = new HashMap<String, String>();
                // SDK 需要的支付参数
                Map<String, String> payParams = new HashMap<String, String>();
                payParams.put("money", money); // 支付金额
                payParams.put("tradeId", tradeId); // 商户订单号
                payParams.put("tradeName", tradeName); // 商品名称
                payParams.put("needChannels", needChannels);
                PoolSdkLog.logError(payParams.toString());
                // The outcome arrives asynchronously at mHandler as message 0 or 1, not as the
                // return value of this call.
                Starter.getInstance().pay(context, payParams, mHandler);
            }

            @Override
            public void onCreateOrderFailed(String errorMsg) {
                // Order-creation failure reports the game's custom value and the error message,
                // but only when a pay listener has been registered.
                if (payListener != null) {
                    payListener.onPayFailed(poolPayInfo.getCustom(), errorMsg);
                }
            }
        });

    }
}
