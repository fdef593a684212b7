/*
 * Hosts the account center screen: onCreate builds an AccountCenterLayout sized to the usable
 * display and gives it a UiHandler, through which it can close the activity, show toasts, toggle
 * the indicator and set the title. The activity also serves the page's file chooser. It picks a
 * gallery or camera intent, checks and if needed requests the matching permissions, and launches
 * the intent now or after the permission result. The chosen image path is then handed to whichever
 * page callback is waiting. The static handler, context and isActive flag are shared across
 * instances and reset by each onCreate.
 */
package com.fennelin.androidsdk.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.fennelin.androidsdk.webview.FileChooserChromeClient;
import com.fennelin.androidsdk.webview.ImageUtil;
import com.fennelin.androidsdk.webview.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ESAccountCenterActivity extends BaseActivity implements FileChooserChromeClient.FileChooserCallback {
    private static final int REQUEST_IMAGE = 1;
    private static final int REQUEST_IMAGE_PERMISSIONS = 2;
    private View contentView;
    /**
     * Static so the handler can build toasts; it is replaced by the newest activity in initScreen.
     */
    private static Context activityContext;
    @SuppressLint("HandlerLeak")
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Message codes: 1 closes, 2 shows msg.obj as a toast, 3 posts code 8, 4 and 5 hide or
            // show the indicator, 6 sets the title text.
            switch (msg.what) {
                case 1:
                    isActive = false;
                    finish();
                    break;
                case 2:
                    Toast.makeText(activityContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Message message = handler.obtainMessage();
                    message.what = 8;
                    message.sendToTarget();
                    isActive = false;
                    break;
                case 4:
                    AccountCenterLayout.getIndicatorView().setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    AccountCenterLayout.getIndicatorView().setVisibility(View.VISIBLE);
                    break;
                case 6:
                    AccountCenterLayout.getTitleTextView().setText(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Created anew in each initScreen and passed to the layout, so messages always go to the
     * latest instance's handler.
     */
    private static UiHandler handler;
    public static boolean isActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so BaseActivity has set the current activity and request URL before the
        // layout is built.
        super.onCreate(savedInstanceState);
        // Must precede the layout constructor, which receives the handler and reads the screen
        // sizes this sets.
        initScreen();
        contentView = new AccountCenterLayout(this, handler, this);
        setContentView(contentView);
    }

    @Override
    public void finish() {
        if (contentView != null) {
            // Clears focus and drops the view reference before the activity closes.
            contentView.clearFocus();
        }
        contentView = null;
        super.finish();
    }

    private void initScreen() {
        activityContext = this;
        handler = new UiHandler();
        Display display = getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // usable size: full width, height without the top inset
        AccountCenterLayout.screenWidth = width;
        // For example a 1920-pixel display with a 72-pixel top inset gives a screen height of
        // 1848.
        AccountCenterLayout.screenHeight = height - statusBarHeight;
    }

    @Override
    public void onBackPressed() {
        isActive = false;
        super.onBackPressed();
    }

    // The page's file chooser: the gallery, or the camera when the page asks for capture, once
    // the permissions they need are granted; the picked image goes back to the page's callback.
    private ValueCallback<Uri> uploadMessage;
    /**
     * Array-style callback from onShowFileChooser; sendImage answers and then clears each of the
     * two callbacks that is set.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Kept so the result step can read the camera's output file from it; null when the gallery was
     * chosen.
     */
    private Intent cameraIntent;
    /**
     * Kept so the same intent can be launched after permissions are granted.
     */
    private Intent imageIntent;

    @Override
    public void openChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        uploadMessage = uploadMsg;
        chooseImage(false);
    }

    @Override
    public boolean handleFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        chooseImage(fileChooserParams.isCaptureEnabled());
        return true;
    }

    private void chooseImage(boolean camera) {
        // In camera mode the camera intent is launched directly, with no chooser.
        cameraIntent = camera ? ImageUtil.createCameraIntent() : null;
        imageIntent = camera ? cameraIntent : ImageUtil.createImageChooserIntent();
        // Camera mode needs camera and write access for the output file; the gallery needs only
        // read access.
        List<String> permissions = camera
                ? Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                : Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (!PermissionUtil.hasPermission(this, permission)) {
                denied.add(permission);
            }
        }
        // With every permission held the intent starts at once; otherwise only the missing ones
        // are requested and onRequestPermissionsResult continues.
        if (denied.isEmpty()) {
            startActivityForResult(imageIntent, REQUEST_IMAGE);
        } else {
            PermissionUtil.requestPermissions(this, REQUEST_IMAGE_PERMISSIONS, denied);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_IMAGE_PERMISSIONS) {
            return;
        }
        // An interrupted request comes back with no results and counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // One refusal is enough: results GRANTED, DENIED leave granted false.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            startActivityForResult(imageIntent, REQUEST_IMAGE);
        } else {
            // A refusal still answers the page, with no file, so its callback is released.
            sendImage(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            // A cancelled pick sends null; getImagePath tries the returned data first and the
            // camera output second.
            sendImage(resultCode == RESULT_OK ? ImageUtil.getImagePath(this, cameraIntent, data) : null);
        }
    }

    /** Answers the page's pending callback with the image at path, or with none. */
    private void sendImage(String path) {
        // An empty path gives a null Uri, so the array callback receives null rather than an empty
        // array.
        Uri uri = TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path));
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
            filePathCallback = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
    }
}
