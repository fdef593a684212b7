/*
 * Stand-in for the switch plugin's outside SDK (com.appsdk.sdk): its floating window, which is only
 * recorded here. See README, "Stand-ins".
 */
package com.appsdk.sdk;

import android.app.Activity;

public class MyWindowManager {
    public static volatile int floatsCreated = 0;

    public static void createFloat(Activity activity) {
        floatsCreated++;
    }
}
