/*
 * A mutable bean that U8Platform.pay reads field by field into a PoolPayInfo. Every field starts
 * null, and any field left unset reaches the SDK as null.
 */
package com.raldeto.sdk;

/**
 * Pay parameters handed to U8Platform.pay.
 */
public class PayParams {
    private String userId;
    private String playerId;
    private String playerName;
    private String playerLevel;
    private String serverId;
    private String serverName;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Passed to PoolPayInfo.setAmount as a string; no number check happens here.
     */
    private String postAmount;
    private String timestamp;
    /**
     * Passed to PoolPayInfo.setCustom.
     */
    private String custom;
    private String exchange;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Read by pay as the role id (PoolPayInfo.setRoleID).
     */
    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    /**
     * Read by pay as PoolPayInfo.setServerID.
     */
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPostAmount() {
        return postAmount;
    }

    public void setPostAmount(String postAmount) {
        this.postAmount = postAmount;
    }

    /**
     * A string, copied as it is into PoolPayInfo.setTimestamp.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    /**
     * Copied as it is into PoolPayInfo.setExchange.
     */
    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }
}
