/*
 * Stand-in for the device's open-device-id system service (the bound service OpenIdsSource asks):
 * a Binder that answers the id call with the id this device was given. A run registers it for the
 * service's intent (under Robolectric: ShadowApplication.setComponentNameAndServiceForBindServiceForIntent).
 * Not the real service: see README, "Stand-ins".
 */
package standin;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class OpenIdsService extends Binder {

    public static final String ACTION = "com.uodis.opendevice.OPENIDS_SERVICE";
    public static final String PACKAGE = "com.huawei.hwid";
    private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

    private final String id;

    public OpenIdsService(String id) {
        this.id = id;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The real service's second call, track limiting, gets no answer here.
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        reply.writeString(id);
        return true;
    }
}
