/*
 * Wraps a Context in a package-private field that other classes in app.provider can read.
 */
package app.provider;

import android.content.Context;

public final class ContextHolder {

    Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
