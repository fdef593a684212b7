/*
 * Stand-in for the channel SDK's callback interface (com.fennelin.androidsdk), with the members
 * PoolProxyChannel overrides. See README, "Stand-ins".
 */
package com.fennelin.androidsdk.callback;

import java.util.Map;

public interface ESdkCallback {
    void onLogin(Map<String, String> loginResult);

    void onLogout();

    void onRegister(Map<String, String> registerResult);

    void onUserCert(Map<String, String> certResult);

    void onUserInfo(Map<String, String> userInfo);
}
