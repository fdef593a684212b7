/*
 * Stand-in for the switch plugin's outside SDK (com.appsdk.sdk): its event codes. See README, "Stand-ins".
 */
package com.appsdk.sdk;

public class GKInnerSdk {
    public static final int INIT_SUCCESS_CODE = 1;
    public static final int LOGIN_ACTION_CODE = 2;
    public static final int CHANGE_ACCOUNT_ACTION_CODE = 3;
}
