/*
 * Holds the role fields the page sends, filled by Gson matching JSON keys to field names. String
 * fields the JSON omits stay null, while the three long fields (createRoleTime, upgradeTime,
 * power) stay 0, so a missing time or power cannot be told apart from zero.
 */
package com.raldeto.model;

/**
 * The page's role data, as Gson reads it from the page's JSON.
 */
public class ReportModel {
    /**
     * A plain string, passed on as whatever value the page sent.
     */
    private String submitType;
    private String playerId;
    private String playerName;
    private String playerLevel;
    private String roleSex;
    private String roleType;
    private String serverId;
    private String serverName;
    /**
     * A JSON number is read into a long; an absent key leaves 0.
     */
    private long createRoleTime;
    private long upgradeTime;
    private String ext;
    private String partyName;
    private String vipLevel;
    private String money;
    private String moneyType;
    /**
     * Like the times, a long that defaults to 0 when absent.
     */
    private long power;
    private String partyId;
    private String professionId;
    private String professionName;
    private String reborn;
    private String checkPointId;
    private String checkPointName;

    /**
     * Only getters exist, so a parsed report is read-only.
     */
    public String getSubmitType() {
        return submitType;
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

    public String getRoleSex() {
        return roleSex;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public long getCreateRoleTime() {
        return createRoleTime;
    }

    public long getUpgradeTime() {
        return upgradeTime;
    }

    public String getExt() {
        return ext;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getMoney() {
        return money;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public long getPower() {
        return power;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getReborn() {
        return reborn;
    }

    public String getCheckPointId() {
        return checkPointId;
    }

    public String getCheckPointName() {
        return checkPointName;
    }
}
