/*
 * Contract for sources that look up a device identifier string from a Context.
 */
package app.id;

import android.content.Context;

public interface IdProvider {

    String getId(Context context);
}
