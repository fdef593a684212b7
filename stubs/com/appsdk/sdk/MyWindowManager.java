/*
 * Stand-in for the switch plugin's outside SDK (com.appsdk.sdk): its floating window, which is not
 * shown here. See README, "Stand-ins".
 */
package com.appsdk.sdk;

import android.app.Activity;

public class MyWindowManager {

    public static void createFloat(Activity activity) {
    }
}
