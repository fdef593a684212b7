/*
 * Wraps a raw binder to the open device id service and makes one synchronous transaction: write
 * the interface token, send it, read back the id string.
 */
package app.id.openids;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the open device id service's interface: one call that returns the id.
 */
public final class OpenIdsBinder {

    static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

    static final int TRANSACTION_GET_OAID = IBinder.FIRST_CALL_TRANSACTION;

    private final IBinder remote;

    public OpenIdsBinder(IBinder remote) {
        this.remote = remote;
    }

    public String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(TRANSACTION_GET_OAID, data, reply, 0);
            // Any exception the service wrote into the reply is rethrown here, before the id is
            // read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels are recycled on every path, including when transact throws.
            reply.recycle();
            data.recycle();
        }
    }
}
