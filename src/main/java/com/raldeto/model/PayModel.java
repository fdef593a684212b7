/*
 * Holds the fields of the page's pay request, all as strings. Gson fills the private fields by
 * name, so each JSON key must match a field name exactly. A key the JSON lacks leaves its field
 * null.
 */
package com.raldeto.model;

/**
 * The page's pay request, as Gson reads it from the page's JSON.
 */
public class PayModel {
    private String openId;
    private String playerId;
    private String playerName;
    private String playerLevel;
    private String serverId;
    private String serverName;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Kept as the string the page sent; no number parsing happens here.
     */
    private String amount;
    private String timestamp;
    private String ext;
    private String exchange;

    /**
     * Only getters exist, so a parsed request is read-only.
     */
    public String getOpenId() {
        return openId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getAmount() {
        return amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getExt() {
        return ext;
    }

    public String getExchange() {
        return exchange;
    }
}
