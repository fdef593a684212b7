/*
 * App-launch event with the fixed name "open", type 1 and category "beh". It adds no validity
 * rules, so it is valid only if some parameter was added.
 */
package app.sdk.event;

import android.text.TextUtils;

/**
 * Description: OpenEvent 启动应用
 */
public class OpenEvent extends BaseEvent {

    private OpenEvent(Builder builder) {
        super(builder.params);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String getEventName() {
        return "open";
    }

    @Override
    public int getEventType() {
        return 1;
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
         * A null or empty type is ignored. An OpenEvent built without setType or addParam
         * therefore has an empty map and fails isValid.
         */
        public final Builder setType(String type) {
            if (TextUtils.isEmpty(type)) {
                return this;
            }
            return addParam("type", type);
        }

        public final OpenEvent build() {
            return new OpenEvent(this);
        }

        @Override
        protected final Builder self() {
            return this;
        }
    }

}
