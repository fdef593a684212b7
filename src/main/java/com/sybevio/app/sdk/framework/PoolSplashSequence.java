/*
 * Plays registered splashes one after another, in the order they were added. Each splash's
 * onFinish starts the next index. After the last one, or at once if none were added, the caller's
 * listener is notified.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PoolSplashSequence {

    private List<PoolSplash> list = new ArrayList<PoolSplash>();

    private void play(final Activity context, final PoolSplashListener listener, final int index) {
        // Reaching the end of the list, including an empty list at index 0, is the only path that
        // calls the outer listener.
        if (index >= list.size())
            listener.onFinish();
        else {
            list.get(index).play(context, new PoolSplashListener() {
                @Override
                public void onFinish() {
                    // Chaining happens through callbacks. With asynchronous splashes, each step
                    // starts from a fresh event rather than deepening the stack.
                    play(context, listener, index + 1);
                }
            });
        }

    }

    public void addSplash(PoolSplash splash) {
        list.add(splash);
    }

    public void play(Activity context, final PoolSplashListener listener) {
        play(context, listener, 0);
    }
}
