package com.fennelin.androidsdk.data;

import android.app.Activity;

/**
 * State the channel SDK shares between its screens: the activity in front and the address of the
 * channel's pages.
 */
public class SdkData {

    /** The SDK screen most recently created. */
    public static Activity currentActivity;

    /** Address of the account-centre page; the client settings are appended to it. */
    public static String baseUrl;
}
