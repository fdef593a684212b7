/*
 * Payment event with name "pay", type 4 and category "beh". Its builder turns typed values into
 * string parameters. It is valid only when the map is non-empty and holds both success and money;
 * the other keys are optional.
 */
package app.sdk.event;

import android.text.TextUtils;

public class PayEvent extends BaseEvent {


    private PayEvent(Builder builder) {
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
        // For example, setSuccess(true) alone gives a non-empty map but still fails the money
        // check.
        if (!getParams().containsKey("success")) {
            return false;
        }
        if (!getParams().containsKey("money")) {
            return false;
        }
        return true;
    }

    @Override
    public String getEventName() {
        return "pay";
    }

    @Override
    public int getEventType() {
        return 4;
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
         * Always adds success as "1" or "0", so the key is present whenever this setter is called,
         * even for a failed payment.
         */
        public final Builder setSuccess(boolean success) {
            return addParam("success", success ? "1" : "0");
        }

        /**
         * Zero or negative counts are skipped; for example, 3 is stored as con_num "3".
         */
        public final Builder setConNum(int conNum) {
            if (conNum <= 0) {
                return this;
            }
            return addParam("con_num", String.valueOf(conNum));
        }

        /**
         * No range check: any long, including 0 or a negative value, is stored.
         */
        public final Builder setConId(long conId) {
            return addParam("con_id", String.valueOf(conId));
        }

        public final Builder setPayChannel(String payChannel) {
            if (TextUtils.isEmpty(payChannel)) {
                return this;
            }
            return addParam("pay_ch", payChannel);
        }

        /**
         * Non-positive amounts are skipped, which leaves money out and makes isValid false. An
         * amount of 9.9f is stored as "9.9" via String.valueOf(float).
         */
        public final Builder setMoney(float money) {
            if (money <= 0) {
                return this;
            }
            return addParam("money", String.valueOf(money));
        }

        public final Builder setMoneyType(String moneyType) {
            if (TextUtils.isEmpty(moneyType)) {
                return this;
            }
            return addParam("money_type", moneyType);
        }

        public final Builder setConType(String conType) {
            if (TextUtils.isEmpty(conType)) {
                return this;
            }
            return addParam("con_type", conType);
        }

        public final Builder setConName(String conName) {
            if (TextUtils.isEmpty(conName)) {
                return this;
            }
            return addParam("con_name", conName);
        }

        public final PayEvent build() {
            return new PayEvent(this);
        }

        @Override
        protected final Builder self() {
            return this;
        }
    }
}
