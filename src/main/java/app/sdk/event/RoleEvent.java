/*
 * Role event with name "role", type 5 and category "beh". Its builder offers only the inherited
 * addParam.
 */
package app.sdk.event;

/**
 * Description: RoleEvent 角色
 */
public class RoleEvent extends BaseEvent {


    private RoleEvent(Builder builder) {
        super(builder.params);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Overrides the base check, so a role event is valid even with an empty parameter map, unlike
     * the other event types in this package.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getEventName() {
        return "role";
    }

    @Override
    public int getEventType() {
        return 5;
    }

    @Override
    public String getCategory() {
        return "beh";
    }

    public static final class Builder extends BaseEvent.BaseBuilder<Builder> {


        private Builder() {
            super();
        }


        public final RoleEvent build() {
            return new RoleEvent(this);
        }

        @Override
        protected final Builder self() {
            return this;
        }
    }
}
