/*
 * Registration event with name "register", type 3 and category "beh". It is valid only when both
 * the success and type parameters were set.
 */
package app.sdk.event;

import android.text.TextUtils;

/**
 * Description: RegisterEvent 注册
 */
public class RegisterEvent extends BaseEvent {


    private RegisterEvent(Builder builder) {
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
        // For example, setSuccess(false) without setType is invalid; adding setType("phone") makes
        // it valid.
        if (!getParams().containsKey("success")) {
            return false;
        }
        if (!getParams().containsKey("type")) {
            return false;
        }
        return true;
    }

    @Override
    public String getEventName() {
        return "register";
    }

    @Override
    public int getEventType() {
        return 3;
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
         * Null or empty types are skipped, which leaves the required type key absent.
         */
        public final Builder setType(String type) {
            if (TextUtils.isEmpty(type)) {
                return this;
            }
            return addParam("type", type);
        }

        /**
         * Always stores "1" or "0", so calling this setter is enough to satisfy the success
         * requirement.
         */
        public final Builder setSuccess(boolean success) {
            return addParam("success", success ? "1" : "0");
        }

        public final RegisterEvent build() {
            return new RegisterEvent(this);
        }

        @Override
        protected final Builder self() {
            return this;
        }
    }
}
