/*
 * Holds six string settings read from a JSON response, with getters and setters for each. The
 * parsing constructor fills all six from the object under the key data. The no-argument
 * constructor leaves them null so they can be set one by one.
 */
package com.sybevio.app.sdk.plugin.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolConfigParam {
    private String channelParameter1;
    private String channelParameter2;
    private String channelSimpleName;
    private String clientConfig;
    private String custom;
    private String itemConfig;

    /**
     * The six keys are read with getString, so the input must have a data object containing every
     * one of them; a missing key, missing data object or unparsable text throws JSONException and
     * no object is created.
     */
    public PoolConfigParam(String jsonString) throws JSONException {
        JSONObject obj = new JSONObject(jsonString).getJSONObject("data");
        this.clientConfig = obj.getString("clientConfig");
        this.itemConfig = obj.getString("itemConfig");
        this.custom = obj.getString("custom");
        this.channelSimpleName = obj.getString("channelSimpleName");
        this.channelParameter1 = obj.getString("channelParameter1");
        this.channelParameter2 = obj.getString("channelParameter2");
    }

    /**
     * Every field stays null until its setter is called.
     */
    public PoolConfigParam() {
    }

    public String getChannelParameter1() {
        return this.channelParameter1;
    }

    public String getChannelParameter2() {
        return this.channelParameter2;
    }

    public String getChannelSimpleName() {
        return this.channelSimpleName;
    }

    public String getClientConfig() {
        return this.clientConfig;
    }

    public String getCustom() {
        return this.custom;
    }

    public String getItemConfig() {
        return this.itemConfig;
    }

    public void setChannelParameter1(String channelParameter1) {
        this.channelParameter1 = channelParameter1;
    }

    public void setChannelParameter2(String channelParameter2) {
        this.channelParameter2 = channelParameter2;
    }

    public void setChannelSimpleName(String channelSimpleName) {
        this.channelSimpleName = channelSimpleName;
    }

    public void setClientConfig(String clientConfig) {
        this.clientConfig = clientConfig;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setItemConfig(String itemConfig) {
        this.itemConfig = itemConfig;
    }
}
