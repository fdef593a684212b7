package com.iqiyi.qilin.trans;

/**
 * Names the parameters the SDK itself reserves. ParamEncoder checks an event's keys against the
 * values of these fields: a reserved key travels as its own "u_" entry, any other key inside
 * "u_extra".
 */
public class TransParam {

    /**
     * Every String field here holds a reserved key, so adding one reserves its value.
     */
    public final String COLD_START = "cold_start";
    public final String INTERVAL_TIME = "interval_time";
    public final String TOTAL_TIME = "total_time";

    /**
     * Log levels as Logger counts them: debug output passes only at 1.
     */
    public enum LogLevel {
        LOG_DEBUG(1);

        private final int level;

        LogLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }
}
