package app.id;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.id.openids.OpenIdsBinder;
import app.id.openids.OpenIdsConnection;

import java.util.concurrent.TimeUnit;

/**
 * Reads the id by binding to a system service and waiting for its binder. This call blocks the
 * calling thread, so it must not run on the main thread.
 */
public final class OpenIdsSource implements IdProvider {

    @Override
    public final String getId(Context context) {
        OpenIdsConnection connection = new OpenIdsConnection();
        // The action and package must match the service on the device exactly, or bindService
        // returns false and null is returned.
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // Each call creates a fresh connection, so its binder is never retrieved yet here.
                // The flag marks that the single wait below has begun.
                if (connection.retrieved) {
                    throw new IllegalStateException();
                }
                connection.retrieved = true;
                // Waits at most 5 seconds for the binder. On timeout poll returns null, and any
                // failure in the reads below ends in the catch.
                IBinder binder = connection.binders.poll(5, TimeUnit.SECONDS);
                return new OpenIdsBinder(binder).getId();
            } catch (Exception exception) {
                return null;
            } finally {
                // Runs on success and on failure alike, so the service binding never outlives this
                // call.
                context.unbindService(connection);
            }
        } else {
            // The service could not be bound, for example because it is absent on this device.
            return null;
        }
    }
}
