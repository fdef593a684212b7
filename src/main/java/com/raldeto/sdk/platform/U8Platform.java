/*
 * One eagerly created instance holds the latest activity and listener. Each call copies its
 * parameters into the Pool SDK's info type, starts the SDK call, and forwards the answer through
 * the listener. Login and pay answer with CODE_SUCCESS (1) or CODE_FAIL (0), while init passes on
 * the SDK's own code. init must run before any SDK answer arrives, because every callback calls
 * the listener with no null check. Methods given an activity store it, and logout, switchLogin,
 * trackEvent and verifyRealName use the stored one.
 */
package com.raldeto.sdk.platform;

import android.app.Activity;
import android.util.Log;

import com.raldeto.sdk.PayParams;
import com.raldeto.sdk.ReportParams;
import com.raldeto.sdk.UserExtraData;
import com.raldeto.sdk.verify.UToken;
import com.raldeto.util.CommonUtil;
import com.sybevio.app.sdk.framework.PoolExitListener;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolLogoutListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolRoleListener;
import com.sybevio.app.sdk.framework.PoolSDKCallBackListener;
import com.sybevio.app.sdk.framework.PoolSDKCode;
import com.sybevio.app.sdk.framework.PoolSdkHelper;

import java.util.Map;

/**
 * The game's SDK layer: hands each call of the page's bridge to the Pool SDK and its answers back
 * to the U8InitListener.
 */
public class U8Platform {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAIL = 0;

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final U8Platform instance = new U8Platform();

    /**
     * Replaced by each init, initSDK, login and pay; it stays null until one of them runs.
     */
    private Activity activity;
    private U8InitListener listener;

    public static U8Platform getInstance() {
        return instance;
    }

    /**
     * Only stores the references; nothing is sent to the SDK until initSDK.
     */
    public void init(Activity activity, U8InitListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void initSDK(Activity activity) {
        this.activity = activity;
        // The callback runs when the SDK finishes initialising; until then no login or logout
        // answer can arrive.
        PoolSdkHelper.init(activity, new PoolSDKCallBackListener() {
            @Override
            public void poolSdkCallBack(int code, String msg) {
                // Only a success code installs the logout callback and reaches onInitResult. Any
                // other code goes to onCallFuncResult, so an init failure shows up there instead.
                if (code == PoolSDKCode.POOLSDK_INIT_SUCCESS) {
                    PoolSdkHelper.setLogoutCallback(new PoolLogoutListener() {
                        @Override
                        public void onLogoutSuccess() {
                            listener.onLogout();
                        }
                    });
                    listener.onInitResult(code, msg);
                } else {
                    listener.onCallFuncResult(code, msg);
                }
            }
        });
    }

    public void login(Activity activity) {
        this.activity = activity;
        PoolSdkHelper.login("", new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo info) {
                // A success token carries the SDK's open id, user name, token, timestamp and
                // message, with true as its first argument.
                listener.onLoginResult(CODE_SUCCESS, new UToken(true, info.getOpenID(), info.getUserName(),
                        info.getToken(), info.getTimestamp(), info.getMsg()));
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                // A failure token has false and nulls for every field except the error message.
                listener.onLoginResult(CODE_FAIL, new UToken(false, null, null, null, null, errorMsg));
            }
        });
    }

    public void logout() {
        // Uses the stored activity, which is null if no earlier call set one.
        PoolSdkHelper.logout(activity);
    }

    public void showAccountCenter() {
        PoolSdkHelper.openChannelCenter();
    }

    public void switchLogin() {
        PoolSdkHelper.switchAccount(activity);
    }

    public void pay(Activity activity, PayParams params) {
        this.activity = activity;
        // Each PayParams getter feeds the PoolPayInfo setter of the same meaning; postAmount
        // becomes the amount.
        PoolPayInfo payInfo = new PoolPayInfo();
        payInfo.setRoleID(params.getPlayerId());
        payInfo.setRoleName(params.getPlayerName());
        payInfo.setRoleLevel(params.getPlayerLevel());
        payInfo.setServerID(params.getServerId());
        payInfo.setServerName(params.getServerName());
        payInfo.setProductID(params.getProductId());
        payInfo.setProductName(params.getProductName());
        payInfo.setProductDesc(params.getProductDesc());
        payInfo.setAmount(params.getPostAmount());
        payInfo.setTimestamp(params.getTimestamp());
        payInfo.setCustom(params.getCustom());
        payInfo.setExchange(params.getExchange());
        PoolSdkHelper.pay(payInfo, new PoolPayListener() {
            @Override
            public void onPaySuccess(String custom) {
                // Success hands the SDK's custom string on as the message, while failure hands on
                // the error message instead.
                listener.onPayResult(CODE_SUCCESS, custom);
            }

            @Override
            public void onPayFailed(String custom, String errorMsg) {
                listener.onPayResult(CODE_FAIL, errorMsg);
            }
        });
    }

    public void submitExtraData(UserExtraData data) {
        // The field-by-field copy renames dataType to the call type, registTime to the create time
        // and changeTime to the change time.
        PoolRoleInfo roleInfo = new PoolRoleInfo();
        roleInfo.setCallType(data.getDataType());
        roleInfo.setRoleID(data.getRoleID());
        roleInfo.setRoleName(data.getRoleName());
        roleInfo.setRoleLevel(data.getRoleLevel());
        roleInfo.setRoleSex(data.getRoleSex());
        roleInfo.setRoleType(data.getRoleType());
        roleInfo.setServerID(data.getServerID());
        roleInfo.setServerName(data.getServerName());
        roleInfo.setRoleCTime(data.getRegistTime());
        roleInfo.setRoleChangeTime(data.getChangeTime());
        roleInfo.setCustom(data.getCustom());
        roleInfo.setPartyName(data.getPartyName());
        roleInfo.setVipLevel(data.getVipLevel());
        roleInfo.setDiamond(data.getDiamond());
        roleInfo.setMoneyType(data.getMoneyType());
        roleInfo.setPower(data.getPower());
        roleInfo.setPartyId(data.getPartyId());
        roleInfo.setProfessionId(data.getProfessionId());
        roleInfo.setProfessionName(data.getProfessionName());
        roleInfo.setReborn(data.getReborn());
        roleInfo.setCheckPointId(data.getCheckPointId());
        roleInfo.setCheckPointName(data.getCheckPointName());
        // Only success is logged; no result of this call reaches the listener.
        PoolSdkHelper.submitRoleData(roleInfo, new PoolRoleListener() {
            @Override
            public void onRoleDataSuccess(String custom) {
                Log.i(CommonUtil.GAME_TAG, "onRoleDataSuccess: " + custom);
            }
        });
    }

    public void trackEvent(ReportParams params) {
        // The event's params map goes to the SDK as the page sent it, and is null if the page
        // omitted "params".
        PoolSdkHelper.trackEvent(activity, params.getEventId(), params.getParams());
    }

    public void callFunc(String funcName, Map<Object, Object> args) {
        // Forwards the name and arguments as they are; this method reports nothing back itself.
        PoolSdkHelper.callFunction(funcName, args);
    }

    public String verifyRealName() {
        // Returns, synchronously, whatever string the SDK gives for the stored activity.
        return PoolSdkHelper.verifyRealName(activity);
    }

    public void exitSDK(final U8ExitListener exitListener) {
        // Nothing happens on this side until the SDK calls onExitGame, and then exitListener is
        // told.
        PoolSdkHelper.exitGame(new PoolExitListener() {
            @Override
            public void onExitGame() {
                exitListener.onGameExit();
            }
        });
    }

    /**
     * The game's sub key: the Pool SDK's configured custom value.
     */
    public String getGameSubKey() {
        return PoolSdkHelper.getCustomValue();
    }
}
