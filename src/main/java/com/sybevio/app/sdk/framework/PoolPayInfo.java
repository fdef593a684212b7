/*
 * Holds the details of one purchase (amount, product, role, server and pass-through fields) that
 * PoolPayCreateOrder sends when creating an order. Fields come either from the setters or from a
 * JSON string. The timestamp, signature and order id are derived at call time.
 */
package com.sybevio.app.sdk.framework;

import android.os.Bundle;

public class PoolPayInfo {

    /**
     * These defaults hold only for the no-argument constructor. The JSON constructor overwrites
     * every field here except otherInfo and timestamp.
     */
    private String amount       = "1";     // 支付金额
    private String productID    = "";      // 购买商品:商品ID
    private String productName  = "";      // 购买商品:商品名称
    private String productDesc  = "";      // 购买商品:商品描述
    private String roleID       = "";      // 游戏角色ID
    private String roleName     = "";      // 游戏角色名称
    private String roleLevel    = "";      // 游戏角色等级
    private String serverID     = "";      // 游戏区服ID
    private String serverName   = "";      // 游戏区服名称
    private String exchange     = "";      // 游戏兑换比率
    private String custom       = "";      // 游戏附加信息：透传字段
    private String otherInfo    = "";      // 其他信息
    private String timestamp    = "";      // 时间戳

    public PoolPayInfo() {
    }

    public PoolPayInfo(String payInfo) {
        // Keys are read in lowercase, e.g. "productid" and "roleid". A key absent from the Bundle
        // leaves its field null rather than the default, since Bundle.getString returns null for a
        // missing key.
        Bundle info = PoolUtils.parseJsonString2Bundle(payInfo);
        this.amount       = info.getString("amount");
        this.productID    = info.getString("productid");
        this.productName  = info.getString("productname");
        this.productDesc  = info.getString("productdesc");
        this.roleID       = info.getString("roleid");
        this.roleName     = info.getString("rolename");
        this.roleLevel    = info.getString("rolelevel");
        this.serverID     = info.getString("serverid");
        this.serverName   = info.getString("servername");
        this.exchange     = info.getString("exchange");
        this.custom       = info.getString("custom");
    }

    /**
     * Not a plain getter: each call replaces the stored timestamp with the current time in
     * milliseconds. Two calls therefore return different values, and getTSign signs whichever was
     * stored last.
     */
    public String getTimestamp() {
        this.timestamp = String.format("%s", System.currentTimeMillis());
        return this.timestamp;
    }

    /**
     * MD5 hex of the stored timestamp followed by a fixed salt. Call getTimestamp first so that
     * the signature covers the timestamp actually sent.
     */
    public String getTSign() {
        return PoolUtils.getMD5Hex(String.format("%s%s", this.timestamp, "YOUR_TSIGN_SALT"));
    }

    public String getAmount() { return this.amount; }

    public String getCustom() { return this.custom; }

    public String getExchange() { return this.exchange; }

    /**
     * Built fresh on each call from server id, role id and the current millisecond time, e.g.
     * "s1_r9_12345". Nothing is stored, so repeated calls differ.
     */
    public String getOrderID() {
        return String.format("%s_%s_%s", serverID, roleID, System.currentTimeMillis());
    }

    public String getOtherInfo() { return this.otherInfo; }

    public String getProductDesc() {
        return this.productDesc;
    }

    public String getProductID() { return this.productID; }

    public String getProductName() {
        return this.productName;
    }

    public String getRoleID() {
        return this.roleID;
    }

    public String getRoleLevel() {
        return this.roleLevel;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getServerID() {
        return this.serverID;
    }

    public String getServerName() { return this.serverName; }


    public void setAmount(String value) { this.amount = value; }

    public void setCustom(String szCustom) {
        this.custom = szCustom;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) { this.serverName = serverName; }


    /**
     * In collectParameters this value is overwritten by getTimestamp before getTSign reads it.
     */
    public void setTimestamp(String value) { this.timestamp = value; }


    /**
     * Debug text with one "name = value" line per field; otherInfo and timestamp are left out.
     */
    public String verboseInfo() {
        return "amount = " + this.amount + "\n" +
                "productID = " + this.productID + "\n" +
                "productName = " + this.productName + "\n" +
                "productDesc = " + this.productDesc + "\n" +
                "roleID = " + this.roleID + "\n" +
                "roleName = " + this.roleName + "\n" +
                "roleLevel = " + this.roleLevel + "\n" +
                "serverID = " + this.serverID + "\n" +
                "serverName = " + this.serverName + "\n" +
                "exchange = " + this.exchange + "\n" +
                "custom = " + this.custom;
    }

}
