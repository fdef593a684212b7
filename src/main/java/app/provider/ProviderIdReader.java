package app.provider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the device id that the system's id provider keeps. The id read is kept until the provider
 * reports a change through ContentChangeObserver.
 */
public final class ProviderIdReader {

    static final String AUTHORITY = "com.vivo.vms.IdProvider";

    static final Uri ID_URI = Uri.parse("content://" + AUTHORITY + "/IdentifierId/OAID");

    private static ProviderIdReader reader;

    private final ContextHolder holder;

    /** Whether this device has the id provider. */
    public boolean available;

    private String id;

    /** One reader per application context. */
    public static synchronized ProviderIdReader from(Context context) {
        // Falls back to the given context when it has no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Contexts are compared by identity; a different application context replaces the shared
        // reader.
        if (reader == null || reader.holder.context != appContext) {
            reader = new ProviderIdReader(appContext);
        }
        return reader;
    }

    private ProviderIdReader(Context context) {
        holder = new ContextHolder(context);
        ContentResolver resolver = context.getContentResolver();
        // The client is acquired only to learn whether the provider exists, then closed at once.
        ContentProviderClient client = resolver.acquireContentProviderClient(AUTHORITY);
        available = client != null;
        if (available) {
            client.close();
            // The observer is registered only when the provider exists, so only then are changes
            // seen.
            resolver.registerContentObserver(ID_URI, false, new ContentChangeObserver(this));
        }
    }

    public synchronized String getId() {
        // A null id means not read yet, or changed since the last read. An empty or missing cursor
        // leaves it null, so the next call queries again.
        if (id == null) {
            Cursor cursor = holder.context.getContentResolver().query(ID_URI, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        id = cursor.getString(cursor.getColumnIndex("value"));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return id;
    }

    /** The stored id changed: the next getId reads it again. */
    public synchronized void onChanged(int token) {
        // The token is not used; any change clears the id.
        id = null;
    }
}
