/*
 * Event with a caller-chosen name, type code 7 and category "custom". It is valid only when that
 * name is non-empty and at least one parameter was added.
 */
package app.sdk.event;

import android.text.TextUtils;

public class CustomEvent extends BaseEvent {

    private final String eventName;

    private CustomEvent(Builder builder) {
        super(builder.params);
        // The name is captured at build time, while the params map stays shared with the builder.
        eventName = builder.eventName;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public boolean isValid() {
        // The name is checked first, so an empty name fails even with params. With name "login"
        // and no params, the base map check fails instead.
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }
        return super.isValid();
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public int getEventType() {
        return 7;
    }

    @Override
    public String getCategory() {
        return "custom";
    }

    public static final class Builder extends BaseEvent.BaseBuilder<Builder> {
        private String eventName;

        private Builder() {
            super();
        }

        public final Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public final CustomEvent build() {
            return new CustomEvent(this);
        }

        @Override
        protected final Builder self() {
            return this;
        }
    }
}
