/*
 * Connects the JavaScript of a WebView-hosted game to the U8Platform SDK. init stores the
 * MainActivity in a static field, registers one listener that forwards SDK results back to the
 * page through context.callJS, and then starts the SDK. The page calls the JavaScript-annotated
 * methods, which turn JSON argument strings into SDK parameter objects with a shared Gson and hand
 * them to the SDK. Every entry point dereferences context, so init must run before any of them.
 */
package com.raldeto.king;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.raldeto.model.PayModel;
import com.raldeto.model.ReportModel;
import com.raldeto.sdk.PayParams;
import com.raldeto.sdk.ProductQueryResult;
import com.raldeto.sdk.ReportParams;
import com.raldeto.sdk.UserExtraData;
import com.raldeto.sdk.platform.U8ExitListener;
import com.raldeto.sdk.platform.U8InitListener;
import com.raldeto.sdk.platform.U8Platform;
import com.raldeto.sdk.utils.GUtils;
import com.raldeto.sdk.verify.UToken;
import com.raldeto.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YAPlatform {
    /**
     * Shared by the listener callbacks and every bridge method, and null until init assigns it.
     */
    public static MainActivity context=null;

    public static void init(MainActivity activity){
        context = activity;
        // The listener is registered here, before initSDK below, so it is in place when the SDK
        // starts reporting results.
        U8Platform.getInstance().init(context,new U8InitListener() {
            @Override
            public void onInitResult(int i, String s) {
                Log.i(CommonUtil.GAME_TAG,"code:" + i + " onInitResult:" + s);
                //初始化回调后再获取数据
                YAPlatform.context.requestGameData();
            }

            @Override
            public void onLoginResult(int i, UToken uToken) {
                // The device id is stored in the token before serialization, so the page gets the
                // token fields and the device id in one JSON string.
                uToken.setExtraData(getDeviceId());
                String result = gson.toJson(uToken);
                context.callJS("loginResult",result);
                Log.i(CommonUtil.GAME_TAG,"onLoginResult: " + result);

            }

            @Override
            public void onSwitchAccount(UToken uToken) {
                // The switch-account result reuses the "loginResult" event, so the page handles it
                // the same way as a fresh login.
                uToken.setExtraData(getDeviceId());
                String result = gson.toJson(uToken);
                context.callJS("loginResult",result);
                Log.i(CommonUtil.GAME_TAG,"onSwitchAccount: " + result);
            }

            @Override
            public void onLogout() {
                Log.i(CommonUtil.GAME_TAG,"onLogout...");
                // After a logout the login flow is started again straight away.
                U8Platform.getInstance().login(context);
            }

            @Override
            public void onForceRelogin() {
                Log.i(CommonUtil.GAME_TAG,"onForceRelogin...");
            }

            @Override
            public void onPayResult(int i, String s) {
                Log.i(CommonUtil.GAME_TAG,"onPayResult..." + i + " " + s);
            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> list) {
                Log.i(CommonUtil.GAME_TAG,"onProductQueryResult...");
            }

            @Override
            public void onCallFuncResult(int i, String s) {
                Log.i(CommonUtil.GAME_TAG,"onCallFuncResult..." + i + " " + s);
                // Only code 1001 reaches the page, as realNameVerifyResult. Any other code is only
                // logged.
                switch (i){
                    case 1001:
                        context.callJS("realNameVerifyResult",s);
                        break;
                }
            }
        });
        U8Platform.getInstance().initSDK(context);
    }

    /**
     * Static initializers run when the class is initialized, before init or any other method
     * executes, so gson is ready even though it is declared below init.
     */
    private static Gson gson = new Gson();

    /**
     * The channel key defaults to the configured "channelKey". The SDK's sub key replaces it when
     * it has an underscore after the first character and splits into exactly two parts. For
     * example, "abc_12" splits into ["abc","12"] and is used. "a_b_c" gives three parts, and "_x"
     * has its underscore at index 0, so both keep the configured key. "abc_" splits into ["abc"]
     * because split drops trailing empty strings, so it keeps the configured key too.
     */
    public static String getChannelKey(){
        String key = CommonUtil.getValueByKey("channelKey");
        String gameSubKey = U8Platform.getInstance().getGameSubKey();
        Log.i(CommonUtil.GAME_TAG,"GameSubKey: " + gameSubKey);
        if(null != gameSubKey && !gameSubKey.isEmpty() && gameSubKey.indexOf("_")>0){
            String[] arr = gameSubKey.split("_");
            if(arr.length == 2){
                key = gameSubKey;
            }
        }
        return key;
    }

    @JavascriptInterface
    public static String getDeviceId(){
        return GUtils.getDeviceID(context);
    }

    @JavascriptInterface
    public void initData(){
        Log.i(CommonUtil.GAME_TAG,"initdata.....");
        // Sends the startup values from CommonUtil to the page under the "initData" event.
        context.callJS("initData",CommonUtil.getInitDatas());
    }

    @JavascriptInterface
    public void login(){
        Log.i(CommonUtil.GAME_TAG,"login...");
        U8Platform.getInstance().login(context);
    }

    @JavascriptInterface
    public void logout(){
        Log.i(CommonUtil.GAME_TAG,"logout...");
        U8Platform.getInstance().logout();
    }

    @JavascriptInterface
    public void showAccountCenter(){
        Log.i(CommonUtil.GAME_TAG,"showAccountCenter...");
        U8Platform.getInstance().showAccountCenter();
    }

    @JavascriptInterface
    public void switchLogin(){
        Log.i(CommonUtil.GAME_TAG,"switchLogin...");
        U8Platform.getInstance().switchLogin();
    }

    @JavascriptInterface
    public void pay(String params){
        Log.i(CommonUtil.GAME_TAG,"pay..." + params);
        // The JSON keys must match PayModel's fields. Malformed JSON makes Gson throw before any
        // SDK call. Several fields are renamed on the way: openId becomes the user id, amount
        // becomes postAmount, and ext becomes custom.
        PayModel payModel = gson.fromJson(params, PayModel.class);
        PayParams payParams = new PayParams();
        payParams.setUserId(payModel.getOpenId());
        payParams.setPlayerId(payModel.getPlayerId());
        payParams.setPlayerName(payModel.getPlayerName());
        payParams.setPlayerLevel(payModel.getPlayerLevel());
        payParams.setServerId(payModel.getServerId());
        payParams.setServerName(payModel.getServerName());
        payParams.setProductId(payModel.getProductId());
        payParams.setProductName(payModel.getProductName());
        payParams.setProductDesc(payModel.getProductDesc());
        payParams.setPostAmount(payModel.getAmount());
        payParams.setTimestamp(payModel.getTimestamp());
        payParams.setCustom(payModel.getExt());
        payParams.setExchange(payModel.getExchange());

        U8Platform.getInstance().pay(context,payParams);
    }

    @JavascriptInterface
    public void submitExtraData(String params){
        Log.i(CommonUtil.GAME_TAG,"submitExtraData..." + params);
        // The role report is copied field by field. submitType becomes the data type,
        // createRoleTime becomes registTime, upgradeTime becomes changeTime, money becomes
        // diamond, and ext becomes custom.
        ReportModel reportModel = gson.fromJson(params,ReportModel.class);
        UserExtraData mUserExtraData = new UserExtraData();
        mUserExtraData.setDataType(reportModel.getSubmitType());
        mUserExtraData.setRoleID(reportModel.getPlayerId());
        mUserExtraData.setRoleName(reportModel.getPlayerName());
        mUserExtraData.setRoleLevel(reportModel.getPlayerLevel());
        mUserExtraData.setRoleSex(reportModel.getRoleSex());
        mUserExtraData.setRoleType(reportModel.getRoleType());
        mUserExtraData.setServerID(reportModel.getServerId());
        mUserExtraData.setServerName(reportModel.getServerName());
        mUserExtraData.setRegistTime(reportModel.getCreateRoleTime());
        mUserExtraData.setChangeTime(reportModel.getUpgradeTime());
        mUserExtraData.setCustom(reportModel.getExt());
        mUserExtraData.setPartyName(reportModel.getPartyName());
        mUserExtraData.setVipLevel(reportModel.getVipLevel());
        mUserExtraData.setDiamond(reportModel.getMoney());
        mUserExtraData.setMoneyType(reportModel.getMoneyType());
        mUserExtraData.setPower(reportModel.getPower());
        mUserExtraData.setPartyId(reportModel.getPartyId());
        mUserExtraData.setProfessionId(reportModel.getProfessionId());
        mUserExtraData.setProfessionName(reportModel.getProfessionName());
        mUserExtraData.setReborn(reportModel.getReborn());
        mUserExtraData.setCheckPointId(reportModel.getCheckPointId());
        mUserExtraData.setCheckPointName(reportModel.getCheckPointName());
        U8Platform.getInstance().submitExtraData(mUserExtraData);
    }

    @JavascriptInterface
    public void trackEvent(String params){
        Log.i(CommonUtil.GAME_TAG,"trackEvent..." + params);
        // The JSON goes straight into ReportParams with no intermediate model, so the page must
        // use that class's field names.
        ReportParams reportParams = gson.fromJson(params,ReportParams.class);
        U8Platform.getInstance().trackEvent(reportParams);
    }

    @JavascriptInterface
    public void showRealNameVerify(){
        Log.i(CommonUtil.GAME_TAG,"showRealNameVerify...");
        // An empty argument map is passed. Any result comes back later through onCallFuncResult,
        // which forwards code 1001 to the page.
        Map map = new HashMap();
        U8Platform.getInstance().callFunc("showRealNameVerifyView",map);
    }

    @JavascriptInterface
    public void checkRealName(){
        Log.i(CommonUtil.GAME_TAG,"checkRealName...");
        // Unlike showRealNameVerify, this call returns its result directly, and the result is
        // passed to the page at once.
        String result = U8Platform.getInstance().verifyRealName();
        Log.i(CommonUtil.GAME_TAG,"checkRealName result..." + result);
        context.callJS("checkRealNameResult",result);
    }

    @JavascriptInterface
    public void openTestGameUrl(){
        Log.i(CommonUtil.GAME_TAG,"openTestGameUrl:" + CommonUtil.getTestGameUrl());
        // The SDK account is logged out before the activity switches to the test game URL.
        U8Platform.getInstance().logout();
        context.openTestGameUrl();
    }

    @JavascriptInterface
    public static void reloadGame() {
        Log.i(CommonUtil.GAME_TAG,"reloadGame...");
        // Reloading is left to the activity.
        context.reloadGame();
    }

    @JavascriptInterface
    public static void removeLoadingView(){
        Log.i(CommonUtil.GAME_TAG,"removeLoadingView...");
        context.removeLoadingView();
    }

    @JavascriptInterface
    public static void exitGame(){
        Log.i(CommonUtil.GAME_TAG,"exitGame...");
        // The exit callback only logs, so any shutdown of the activity is not done here.
        U8Platform.getInstance().exitSDK(new U8ExitListener() {
            @Override
            public void onGameExit() {
                Log.i(CommonUtil.GAME_TAG,"onGameExit...");
            }
        });
    }

    @JavascriptInterface
    public static void printLog(String log){
        // Lets the page write its own log lines to logcat under the game tag.
        Log.i(CommonUtil.GAME_TAG,"printTSLog..." + log);
    }
}
