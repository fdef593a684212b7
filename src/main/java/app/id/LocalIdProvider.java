/*
 * Returns the identifier from AdsIdHelper, or null when the context is null or the helper reports
 * no support.
 */
package app.id;

import android.content.Context;

import app.id.ads.AdsIdHelper;

public final class LocalIdProvider implements IdProvider {

    @Override
    public final String getId(Context context) {
        if (context == null) {
            return null;
        }
        if (!AdsIdHelper.isSupported()) {
            return null;
        }
        return AdsIdHelper.getId(context);
    }
}
