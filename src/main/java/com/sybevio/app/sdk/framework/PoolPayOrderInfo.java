/*
 * Parses one JSON order record into read-only string fields. The game reads these fields back
 * through getters. Parse failures are logged rather than thrown, so a caller may get an object
 * that is only partly filled. Fields that have initialisers fall back to an empty string, or to
 * "RMB" for the currency. The other fields are left null.
 */
package com.sybevio.app.sdk.framework;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolPayOrderInfo {
    private String custom = "";
    private String currency = "RMB";
    private String other = "";
    private String products = "";
    private String danjiConfig = "";
    private String pay_url = "";
    private String queryId;
    private String serverId;
    private String roleId;
    private String postTime;
    private String postAmount;
    private String productId;

    /**
     * Required keys are read in a fixed order, and the first missing key stops parsing. For
     * example, if "postAmount" is absent, then queryId, serverId, roleId and postTime are set, but
     * postAmount and productId stay null, and currency keeps "RMB". The role id is taken from the
     * "playerId" key.
     */
    public PoolPayOrderInfo(JSONObject json) {
        try {
            queryId = json.getString("queryId");
            serverId = json.getString("serverId");
            roleId = json.getString("playerId");
            postTime = json.getString("postTime");
            postAmount = json.getString("postAmount");
            productId = json.getString("productId");
            currency = json.getString("currency");
            custom = json.getString("custom");
            other = json.getString("other");
            products = json.getString("products");
            // Only these two keys are optional, so leaving them out does not stop parsing and
            // keeps their empty-string defaults.
            if (json.has("danjiConfig"))
                danjiConfig = json.getString("danjiConfig");
            if (json.has("pay_url"))
                pay_url = json.getString("pay_url");

        } catch (JSONException e) {
            PoolSdkLog.logException(e);
        }
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustom() {
        return custom;
    }

    public String getDanjiConfig() {
        return danjiConfig;
    }

    public String getOther() {
        return other;
    }

    public String getPayUrl() {
        return pay_url;
    }

    public String getPostAmount() {
        return postAmount;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getProductId() {
        return productId;
    }

    public String getProducts() {
        return products;
    }

    public String getQueryId() {
        return queryId;
    }

    public String getRoleID() {
        return roleId;
    }

    public String getServerID() {
        return serverId;
    }
}
