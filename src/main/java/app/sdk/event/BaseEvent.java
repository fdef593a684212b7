/*
 * Base for events that hold a key/value parameter map. Builders fill the map through addParam, and
 * the event keeps that same map object. The base rule treats an event as valid only when the map
 * is non-null and non-empty.
 */
package app.sdk.event;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseEvent implements Event {

    private final Map<String, String> params;


    /**
     * Subclasses pass builder.params directly, so parameters added to the builder after build also
     * appear in the built event.
     */
    protected BaseEvent(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public boolean isValid() {
        return params != null && !params.isEmpty();
    }

    @Override
    public final Map<String, String> getParams() {
        // Returns the live map, not a copy, so changes made through it affect the event.
        return params;
    }

    public static abstract class BaseBuilder<T extends BaseBuilder<T>> {

        protected Map<String, String> params;

        protected BaseBuilder() {
            params = new HashMap<>();
        }


        protected abstract T self();

        /**
         * Drops pairs whose key or value is null or empty. A repeated key overwrites the earlier
         * value.
         */
        public T addParam(String key, String value) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                params.put(key, value);
            }
            return self();
        }
    }
}
