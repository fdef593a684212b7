/*
 * Shows every file in the assets folder "poolsdk_splash" as a full-screen overlay window,
 * switching images every two seconds. The overlay is added directly to the WindowManager. A
 * main-looper Handler counts down the remaining images, then removes the overlay and calls the
 * listener's onFinish. count and assetPaths are fields, so one instance should run one splash at a
 * time.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class PoolSplashView {

    private int count = 0;
    /**
     * Starts empty, so if listing the assets fails the image count is zero and the overlay is
     * removed at once.
     */
    private String[] assetPaths = new String[]{};

    public void showSplashView(final Activity activity, final PoolSplashListener poolSplashListener) {

        count = 0;
        final RelativeLayout splashLayout = new RelativeLayout(activity);
        splashLayout.setBackgroundColor(Color.TRANSPARENT);

        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ScaleType.CENTER_CROP);
        splashLayout.addView(imageView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        try {
            assetPaths = activity.getAssets().list("poolsdk_splash");
        } catch (IOException e) {
            PoolSdkLog.logError("load assets splash error", e);
        }
        PoolSdkLog.logInfo("assetsPaths size " + assetPaths.length);

        // Leaves count equal to the number of asset files.
        for (int i = 0; i < assetPaths.length; i++) {
            count++;
        }
        // The first image is decoded before the overlay is added, so it is visible as soon as the
        // window appears.
        if (assetPaths.length > 0) {
            try {
                InputStream image = activity.getAssets().open("poolsdk_splash/" + assetPaths[0]);
                Bitmap bitmap = BitmapFactory.decodeStream(image);
                image.close();
                imageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                PoolSdkLog.logException(e);
            }
        }
        final WindowManager windowManager = activity.getWindowManager();
        if (activity == null || activity.isFinishing())
            return;
        // The window is not focusable, so key input goes to the window behind it while the
        // full-screen overlay covers the activity.
        windowManager.addView(splashLayout, createWMParames());
        Handler handler = new Handler(activity.getMainLooper()) {
            public void handleMessage(Message msg) {
                // Trace with 3 files: count starts at 3. Message one makes it 2 and shows index 1,
                // message two makes it 1 and shows index 2, message three makes it 0 and removes
                // the overlay. Each image is shown for 2 s, 6 s in all.
                count--;
                if (count > 0) {
                    try {
                        InputStream image = activity.getAssets()
                                .open("poolsdk_splash/" + assetPaths[assetPaths.length - count]);
                        Bitmap bitmap = BitmapFactory.decodeStream(image);
                        image.close();
                        imageView.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        PoolSdkLog.logException(e);
                    }
                    sendEmptyMessageDelayed(count, 2000);
                } else {
                    windowManager.removeView(splashLayout);
                    poolSplashListener.onFinish();
                }
            }
        };
        // With no images, the overlay is added and removed immediately, and onFinish runs on the
        // calling thread.
        if (count > 0) {
            handler.sendEmptyMessageDelayed(count, 2000);
        } else {
            windowManager.removeView(splashLayout);
            poolSplashListener.onFinish();
        }
    }

    /**
     * A translucent format lets the transparent background show the activity beneath. The window
     * is pinned top-left and set to match the parent in both directions.
     */
    private LayoutParams createWMParames() {
        LayoutParams params = new LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_FULLSCREEN;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        params.x = 0;
        return params;
    }

}
