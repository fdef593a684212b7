/*
 * Usage event with name "use", type 2 and category "beh". It is valid only when both the time and
 * detail parameters are present.
 */
package app.sdk.event;

import android.text.TextUtils;

public class UseEvent extends BaseEvent {


    private UseEvent(Builder builder) {
        super(builder.params);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        // For example, setTime(60) alone fails because detail is absent.
        if (!getParams().containsKey("time")) {
            return false;
        }
        if (!getParams().containsKey("detail")) {
            return false;
        }
        return super.isValid();
    }

    @Override
    public String getEventName() {
        return "use";
    }

    @Override
    public int getEventType() {
        return 2;
    }

    @Override
    public String getCategory() {
        return "beh";
    }

    public static final class Builder extends BaseEvent.BaseBuilder<Builder> {


        private Builder() {
            super();
        }

        /**
         * A null or empty detail is skipped, leaving the required detail key missing and isValid
         * false.
         */
        public final Builder setDetail(String detail) {
            if (TextUtils.isEmpty(detail)) {
                return this;
            }
            return addParam("detail", detail);
        }

        /**
         * Negative times are skipped, but 0 is kept as "0"; for example, 3600 is stored as "3600".
         */
        public final Builder setTime(long time) {
            if (time < 0) {
                return this;
            }
            return addParam("time", String.valueOf(time));
        }

        public final UseEvent build() {
            return new UseEvent(this);
        }

        @Override
        protected final Builder self() {
            return this;
        }
    }
}
