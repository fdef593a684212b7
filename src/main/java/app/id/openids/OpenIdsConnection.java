package app.id.openids;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hands the id service's binder to the thread waiting in OpenIdsSource.
 */
public final class OpenIdsConnection implements ServiceConnection {

    /** Set once the wait for the binder has begun. */
    public boolean retrieved = false;

    /**
     * Capacity 1: offer drops a second binder instead of blocking the callback thread.
     */
    public final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder is never queued, so the waiting thread gets nothing from this call.
        if (service != null) {
            binders.offer(service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
