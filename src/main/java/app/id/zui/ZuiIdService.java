/*
 * Talks to a bound device id service through raw binder transactions. ZuiServiceConnection stores
 * the binder and opens the latch on connection. isAvailable waits up to three seconds on that
 * latch, then asks whether ids are supported. getId asks for the id at once without waiting, so it
 * returns null until the binder has arrived; calling isAvailable first covers that wait. A
 * disconnect clears the binder.
 */
package app.id.zui;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Client side of the device id service that ZuiIdProvider binds to. The binding comes up after
 * bindService returns, so the first question waits a few seconds for it.
 */
public final class ZuiIdService {

    static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";

    static final int TRANSACTION_GET_OAID = IBinder.FIRST_CALL_TRANSACTION;

    static final int TRANSACTION_IS_SUPPORT = IBinder.FIRST_CALL_TRANSACTION + 2;

    public Context context;

    public ServiceConnection connection;

    /**
     * Counts down from one, so only the first connection releases it. After a disconnect and
     * reconnect, isAvailable no longer waits.
     */
    private final CountDownLatch connected = new CountDownLatch(1);

    private volatile IBinder remote;

    public boolean isAvailable() {
        try {
            // The timeout result is ignored. A timed-out wait falls through to the null check and
            // answers false.
            connected.await(3, TimeUnit.SECONDS);
            if (remote == null) {
                return false;
            }
            Parcel reply = call(TRANSACTION_IS_SUPPORT);
            try {
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
            }
        } catch (InterruptedException | RemoteException e) {
            return false;
        }
    }

    public String getId() {
        IBinder binder = remote;
        if (binder == null) {
            return null;
        }
        try {
            Parcel reply = call(TRANSACTION_GET_OAID);
            try {
                return reply.readString();
            } finally {
                reply.recycle();
            }
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * On success the reply is handed to the caller, who must recycle it. On failure it is recycled
     * here before rethrowing. data is always recycled.
     */
    private Parcel call(int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    public static final class ZuiServiceConnection implements ServiceConnection {

        private final ZuiIdService service;

        public ZuiServiceConnection(ZuiIdService service) {
            this.service = service;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is stored before the latch opens, so a thread leaving await finds remote
            // set.
            service.remote = binder;
            service.connected.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service.remote = null;
        }
    }
}
