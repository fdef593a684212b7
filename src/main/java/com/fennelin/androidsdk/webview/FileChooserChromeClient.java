/*
 * WebChromeClient that hands every file-chooser request to a FileChooserCallback.
 * onShowFileChooser forwards the array-style callback to handleFileChooser and returns its answer.
 * The chooseFile methods forward a single-Uri callback to openChooser, each narrowing down to
 * chooseFileWithType.
 */
package com.fennelin.androidsdk.webview;

import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooserChromeClient extends WebChromeClient {

    /**
     * Set once in the constructor; every method dereferences it, so it must not be null.
     */
    private FileChooserCallback callback;

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Log.i("---1","111");
        // The result tells the WebView whether the callback will be answered.
        return this.callback.handleFileChooser(webView, filePathCallback, fileChooserParams);
    }

    public FileChooserChromeClient(FileChooserCallback callback) {
        super();
        this.callback = callback;
    }

    public void chooseFile(ValueCallback<Uri> uploadMsg) {
        // Delegates with an empty accept type.
        this.chooseFileWithType(uploadMsg, "");
    }

    public void chooseFileWithType(ValueCallback<Uri> uploadMsg, String acceptType) {
        this.callback.openChooser(uploadMsg, acceptType);
    }

    /**
     * The capture argument is ignored.
     */
    public void chooseFileWithTypeAndCapture(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.chooseFileWithType(uploadMsg, acceptType);
    }

    public interface FileChooserCallback {
        void openChooser(ValueCallback<Uri> uploadMsg, String acceptType);

        /**
         * @return the result handed back from onShowFileChooser
         */
        boolean handleFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
