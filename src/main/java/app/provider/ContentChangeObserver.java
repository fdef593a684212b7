/*
 * ContentObserver that forwards each change notification to a ProviderIdReader through onChanged,
 * passing a token that stays 0.
 */
package app.provider;

import android.database.ContentObserver;

public final class ContentChangeObserver extends ContentObserver {

    private ProviderIdReader listener;
    private int changeToken;

    public ContentChangeObserver(ProviderIdReader listener) {
        // A null Handler means onChange runs on the thread that delivers the notification, not on
        // a looper.
        super(null);
        this.listener = listener;
        this.changeToken = 0;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (listener!=null){
            listener.onChanged(changeToken);
        }
    }
}
