/*
 * Level-up event with name "upgrade", type 6 and category "beh". It is valid only when a level
 * parameter is present.
 */
package app.sdk.event;

/**
 * Description: UpgradeEvent 升级
 */
public class UpgradeEvent extends BaseEvent {


    private UpgradeEvent(Builder builder) {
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
        if (!getParams().containsKey("level")) {
            return false;
        }
        return true;
    }

    @Override
    public String getEventName() {
        return "upgrade";
    }

    @Override
    public int getEventType() {
        return 6;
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
         * Any int is accepted, including zero and negative values, so calling setLevel always
         * makes the event valid. For example, 12 is stored as "12".
         */
        public final Builder setLevel(int level) {
            return addParam("level", String.valueOf(level));
        }

        public final UpgradeEvent build() {
            return new UpgradeEvent(this);
        }

        @Override
        protected final Builder self() {
            return this;
        }
    }
}
