/*
 * Runs one image splash in two steps. A subclass loads its image into the ImageView and reports
 * through LoadSplashCallback. On success the whole layout fades in, holds and fades out, and the
 * listener's onFinish runs when the animation ends. On failure onFinish runs at once, so a
 * PoolSplashSequence moves on either way.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public abstract class PoolSplashBaseImage implements PoolSplash {

    private View layout;
    private ImageView imageView;

    public PoolSplashBaseImage(View layout, ImageView img) {
        this.layout = layout;
        this.imageView = img;
    }

    /**
     * Package-private, so only classes in this package can implement it. The subclass must call
     * exactly one callback method, or the listener never fires and a sequence waiting on it
     * stalls.
     */
    abstract void loadImage(Activity activity, ImageView imageView, LoadSplashCallback callback);

    public void play(final Activity context, final PoolSplashListener listener) {
        loadImage(context, imageView, new LoadSplashCallback() {
            @Override
            public void onLoadSuccess() {
                playSplash(context, listener);
            }

            @Override
            public void onLoadFailed() {
                listener.onFinish();
            }
        });
    }

    public void playSplash(Activity context, final PoolSplashListener listener) {

        Animation animation = getAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                PoolSdkLog.logInfo("splash animation end");
                listener.onFinish();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
                PoolSdkLog.logInfo("splash animation repeat");
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                PoolSdkLog.logInfo("splash animation start");
            }
        });
        // The animation runs on the outer layout rather than the ImageView, so everything in the
        // layout fades together.
        layout.startAnimation(animation);
    }

    /**
     * Timeline: fade in over 0–500 ms with deceleration, fully visible until 1500 ms, then fade
     * out with acceleration until 2000 ms. AnimationSet(false) lets each child keep its own
     * interpolator.
     */
    private Animation getAnimation() {

        AlphaAnimation alphaIn = new AlphaAnimation(0, 1);
        alphaIn.setInterpolator(new DecelerateInterpolator());
        alphaIn.setDuration(500);

        AlphaAnimation alphaOut = new AlphaAnimation(1, 0);
        alphaOut.setInterpolator(new AccelerateInterpolator());
        alphaOut.setStartOffset(1500);
        alphaOut.setDuration(500);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaIn);
        animationSet.addAnimation(alphaOut);

        return animationSet;
    }

    public interface LoadSplashCallback {
        void onLoadSuccess();

        void onLoadFailed();
    }
}
