package com.raldeto.sdk;

import java.util.Map;

/**
 * An event from the page ({"eventId": ..., "params": {...}}), as Gson reads it.
 */
public class ReportParams {
    private String eventId;
    /**
     * Handed to the Pool SDK's trackEvent as is; null when the JSON has no "params".
     */
    private Map<String, Object> params;

    public String getEventId() {
        return eventId;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
