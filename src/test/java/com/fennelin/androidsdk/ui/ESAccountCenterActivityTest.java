package com.fennelin.androidsdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fennelin.androidsdk.Starter;
import com.fennelin.androidsdk.callback.ESdkCallback;
import com.fennelin.androidsdk.data.SdkData;
import com.fennelin.androidsdk.webview.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ESAccountCenterActivityTest {

    private final Map<String, Map<String, String>> answers = new HashMap<String, Map<String, String>>();
    private Activity host;

    /** Signs in from a started activity, opens the channel screen and returns it set up. */
    private ActivityController<ESAccountCenterActivity> open(boolean cert) {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Starter.getInstance().login(host, new ESdkCallback() {
            public void onLogin(Map<String, String> loginResult) {
                answers.put("login", loginResult);
            }

            public void onLogout() {
            }

            public void onRegister(Map<String, String> registerResult) {
            }

            public void onUserCert(Map<String, String> certResult) {
                answers.put("cert", certResult);
            }

            public void onUserInfo(Map<String, String> userInfo) {
            }
        });
        if (cert) {
            Starter.getInstance().showUserCertView();
        } else {
            Starter.getInstance().showUserCenter();
        }
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ESAccountCenterActivity.class, started).setup();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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
    public void userCenterLoadsThePageAndShowsItsLoading() throws Exception {
        ESAccountCenterActivity screen = open(false).get();
        WebView webView = find(screen.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(SdkData.baseUrl + "appId=61523&channel=king", url);
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.contains("/channel/userCenter?userId="));
        assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof JsBridge);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>User centre</title>"));
        }

        // Robolectric's WebView reports no page finish of its own: report it as the WebView would.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, AccountCenterLayout.getIndicatorView().getVisibility());
        assertEquals(webView.getTitle(), AccountCenterLayout.getTotalTextView().getText().toString());
    }

    @Test
    public void pickedImageReachesThePage() throws Exception {
        ESAccountCenterActivity screen = open(false).get();
        WebView webView = find(screen.getWindow().getDecorView(), WebView.class);
        final Uri[][] picked = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, chooserParams(false));

        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, asked.requestedPermissions);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });

        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File image = new File(screen.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] { (byte) 0xff, (byte) 0xd8 });
        }
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertArrayEquals(new Uri[] { Uri.fromFile(image) }, picked[0]);
    }

    @Test
    public void refusedCameraAnswersThePageWithNoImage() {
        ESAccountCenterActivity screen = open(false).get();
        WebView webView = find(screen.getWindow().getDecorView(), WebView.class);
        final Uri[][] picked = { new Uri[0] };
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, chooserParams(true));

        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE },
                asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
        assertNull(picked[0]);
    }

    @Test
    public void closingTheCertificationScreenAnswersTheLoginWithTheBirthdate() {
        Starter.setAccount("20001", "player20001", "20050607", false);
        try {
            ActivityController<ESAccountCenterActivity> controller = open(true);
            assertEquals("0", answers.get("login").get("userBirthdate"));
            ESAccountCenterActivity screen = controller.get();
            WebView webView = find(screen.getWindow().getDecorView(), WebView.class);
            assertTrue(shadowOf(webView).getLastLoadedUrl().contains("/channel/userCert?userId=20001&"));

            Starter.setAccount("20001", "player20001", "20050607", true);
            ViewGroup bar = (ViewGroup) ((ViewGroup) find(screen.getWindow().getDecorView(), AccountCenterLayout.class)).getChildAt(0);
            bar.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
            assertNull(answers.get("cert"));
            controller.pause().stop().destroy();
            assertEquals("20050607", answers.get("cert").get("userBirthdate"));
            assertEquals("true", answers.get("cert").get("isIdentityUser"));
        } finally {
            Starter.setAccount("10001", "player10001", "19900101", true);
        }
    }
}
