/*
 * Reads the identifier through ProviderIdReader, returning null for a null context or when the
 * reader is not available.
 */
package app.id;

import android.content.Context;

import app.provider.ProviderIdReader;

public final class StoredIdProvider implements IdProvider {

    @Override
    public final String getId(Context context) {
        if (context == null) {
            return null;
        }
        if (!ProviderIdReader.from(context).available) {
            return null;
        }
        // Calls from(context) again rather than reusing the reader whose availability was just
        // checked.
        return ProviderIdReader.from(context).getId();
    }
}
