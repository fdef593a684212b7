/*
 * Tests the user-centre screen under Robolectric. Each test signs in through Starter from a plain
 * host activity, asks it to show the user centre, and builds ESAccountCenterActivity from the
 * intent that call started. The tests then drive the screen's WebView by calling its WebView
 * client and chrome client directly, as a real WebView would. They check the loading indicator and
 * title after a page finishes, the permission request and chooser flow that ends in the page's
 * file callback, and the null answer the page gets when camera permissions are refused.
 */
package com.fennelin.androidsdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fennelin.androidsdk.Starter;
import com.fennelin.androidsdk.callback.ESdkCallback;
import com.raldeto.king.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ESAccountCenterActivityTest {

    /** Signs in from a started activity, opens the user centre and returns it set up. */
    private static ESAccountCenterActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Every callback method is empty, so no login, logout or user-info result is checked; the
        // login call only comes before showUserCenter, as in the app.
        Starter.getInstance().login(host, new ESdkCallback() {
            public void onLogin(Map<String, String> loginResult) {
            }

            public void onLogout() {
            }

            public void onRegister(Map<String, String> registerResult) {
            }

            public void onUserCert(Map<String, String> certResult) {
            }

            public void onUserInfo(Map<String, String> userInfo) {
            }
        });
        Starter.getInstance().showUserCenter();
        // showUserCenter starts the screen through the host, but Robolectric only records that
        // intent, so the screen is built from it here; setup() takes it through create, start and
        // resume.
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ESAccountCenterActivity.class, started).setup().get();
    }

    /**
     * Builds minimal chooser parameters: open mode, images only, and the given capture flag, with
     * null title, filename hint and intent. Per the two tests, false makes the screen ask for
     * READ_EXTERNAL_STORAGE, and true makes it ask for CAMERA and WRITE_EXTERNAL_STORAGE.
     */
    private static WebChromeClient.FileChooserParams chooserParams(final boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[] { "image/*" };
            }

            public boolean isCaptureEnabled() {
                return capture;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }

    @Test
    public void finishedPageHidesTheLoadingAndSetsTheTitle() throws Exception {
        ESAccountCenterActivity screen = open();
        WebView webView = AppRun.find(screen.getWindow().getDecorView(), WebView.class);

        // Robolectric's WebView reports no page finish of its own: report it as the WebView would.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        // Runs any work that onPageFinished left on the main looper, so the indicator and title
        // are checked after those updates.
        shadowOf(Looper.getMainLooper()).idle();
        // The indicator and title views are read through AccountCenterLayout's static getters
        // rather than searched for in the screen.
        assertEquals(View.INVISIBLE, AccountCenterLayout.getIndicatorView().getVisibility());
        assertEquals(webView.getTitle(), AccountCenterLayout.getTitleTextView().getText().toString());
    }

    @Test
    public void pickedImageReachesThePage() throws Exception {
        ESAccountCenterActivity screen = open();
        WebView webView = AppRun.find(screen.getWindow().getDecorView(), WebView.class);
        // The one-slot holder lets the anonymous callback store the Uri[] it receives; it stays
        // null until the page is answered.
        final Uri[][] picked = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, chooserParams(false));

        // Without capture, opening the chooser first asks only for READ_EXTERNAL_STORAGE; the
        // chooser is expected only after the grant is reported back.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, asked.requestedPermissions);
        // The permission is granted in the shadow application too, so a later permission check by
        // the screen agrees with the result delivered next under the same request code.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });

        // The chooser was started for a result; receiveResult below answers this same intent, so
        // the screen's onActivityResult gets the request code it used.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A real file in the cache directory gives a file Uri to return; its two bytes only make
        // it non-empty.
        File image = new File(screen.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] { (byte) 0xff, (byte) 0xd8 });
        }
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The chosen Uri must reach the page's callback unchanged, as a one-element array.
        assertArrayEquals(new Uri[] { Uri.fromFile(image) }, picked[0]);
    }

    @Test
    public void refusedCameraAnswersThePageWithNoImage() {
        ESAccountCenterActivity screen = open();
        WebView webView = AppRun.find(screen.getWindow().getDecorView(), WebView.class);
        // The holder starts as an empty array, not null, so the final assertNull shows the screen
        // answered with null rather than never answering.
        final Uri[][] picked = { new Uri[0] };
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, chooserParams(true));

        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // With capture enabled, both permissions are requested in a single request, in this order.
        assertArrayEquals(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE },
                asked.requestedPermissions);
        // Both are denied, so no chooser is opened and the page must be answered at once.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
        assertNull(picked[0]);
    }
}
