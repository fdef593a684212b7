/*
 * Stand-in for the location SDK's package-private scheduled worker: its handler and the scan and
 * refresh tasks posted on it. Not the real SDK class: See README, "Stand-ins".
 */
package com.baidu.location;

import android.os.Handler;
import android.os.Looper;

class ScheduledWorker {

    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable scanRunnable = new ScanRunnable(this);
    final Runnable refreshRunnable = new RefreshTask(this);

    void scan() {
    }

    void refresh() {
    }
}
