/*
 * Carries one login result as plain fields: the constructor fills six of them, and setExtraData
 * fills the seventh.
 */
package com.raldeto.sdk.verify;

/**
 * The login result the page receives (Gson writes every field).
 */
public class UToken {
    private boolean suc;
    private String userID;
    private String username;
    private String token;
    private String timestamp;
    private String msg;
    private String extraData;

    public UToken(boolean suc, String userID, String username, String token, String timestamp, String msg) {
        this.suc = suc;
        this.userID = userID;
        this.username = username;
        this.token = token;
        this.timestamp = timestamp;
        this.msg = msg;
    }

    /**
     * This is the only setter; if it is never called, extraData stays null.
     */
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
