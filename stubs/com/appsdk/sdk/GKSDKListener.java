/*
 * Stand-in for the switch plugin's outside SDK (com.appsdk.sdk): its listener. See README, "Stand-ins".
 */
package com.appsdk.sdk;

import android.content.Intent;

public interface GKSDKListener {
    void onEventDispatch(int eventCode, Intent intent);

    void eventReport(String event, String value, long time);
}
