/*
 * Binds to a device ID service once per provider instance, on the first call with a non-null
 * context, and keeps that binding for later calls. Each call returns the service's identifier only
 * if the bind succeeded and the service reports itself available, otherwise null.
 */
package app.id;

import android.content.Context;
import android.content.Intent;

import app.id.zui.ZuiIdService;
import app.id.zui.ZuiIdService.ZuiServiceConnection;

public final class ZuiIdProvider implements IdProvider {

    private boolean initialized = false;

    /**
     * Holds bindService's result; if the bind fails it stays false, and because initialized is
     * already true, later calls return null without retrying.
     */
    private boolean connected = false;

    private ZuiIdService service;

    @Override
    public final String getId(Context context) {
        if (context == null) {
            return null;
        }
        if (!initialized) {
            service = new ZuiIdService();
            if (context == null) {
                throw new NullPointerException("Context can not be null.");
            }
            service.context = context;
            service.connection = new ZuiServiceConnection(service);
            Intent intent = new Intent();
            intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
            connected = service.context.bindService(intent, service.connection, Context.BIND_AUTO_CREATE);
            initialized = true;
        }
        // bindService only starts the connection, so isAvailable decides whether a call made
        // before the service connects gets an id.
        if (connected && service.isAvailable()) {
            return service.getId();
        }
        return null;
    }
}
