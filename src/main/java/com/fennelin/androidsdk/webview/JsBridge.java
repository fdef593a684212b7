/*
 * Methods exposed to page JavaScript: writeData stores a string under the "js" key in the app's
 * default shared preferences, giveInformation reads it back and returns an empty string if none,
 * and openAndroid only shows a toast.
 */
package com.fennelin.androidsdk.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JsBridge {

    private Context context;
    private PreferenceHelper preferences;


    public JsBridge(Context context) {
        this.context = context;
    }


    @JavascriptInterface
    public String giveInformation(String msg) {
        preferences = PreferenceHelper.getInstance(context);
        return preferences.getString("js");
    }

    @JavascriptInterface
    public void writeData(String msg) {
        preferences = PreferenceHelper.getInstance(context);
        preferences.putString("js", msg);
    }

    @JavascriptInterface
    public void openAndroid(String msg) {
        Toast.makeText(context, "返回按钮监控", Toast.LENGTH_SHORT).show();
    }

}
