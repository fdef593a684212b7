/*
 * Process-wide accessor for the application's default shared preferences, offering string reads
 * and writes.
 */
package com.fennelin.androidsdk.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    private static Context appContext;
    private static PreferenceHelper instance;


    public static PreferenceHelper getInstance(Context context) {
        // The instance is created once, so only the first caller's context is used.
        if (null == instance) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    PreferenceHelper(Context context) {
        // Keeps the application context, not the caller's context.
        appContext = context.getApplicationContext();
    }

    /**
     * @return The default shared preferences of the application
     */
    protected SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }


    public String getString(String name) {
        // A missing key yields an empty string.
        return getPreferences().getString(name, "");
    }

    public boolean putString(String name, String value) {
        // commit writes synchronously and reports whether the write succeeded.
        return getPreferences().edit().putString(name, value).commit();
    }

}
