/*
 * A mutable bean that U8Platform.submitExtraData copies field by field into a PoolRoleInfo before
 * handing it to the Pool SDK. String fields start null and reach the SDK as null if never set. The
 * three long fields start at 0. Several fields change name on the way: dataType becomes the call
 * type, registTime the role create time, changeTime the role change time, and the ids keep their
 * uppercase "ID" form.
 */
package com.raldeto.sdk;

/**
 * Role data handed to U8Platform.submitExtraData.
 */
public class UserExtraData {
    /**
     * Passed to PoolRoleInfo.setCallType, which selects the kind of role report.
     */
    private String dataType;
    /**
     * Passed to PoolRoleInfo.setRoleID.
     */
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String roleSex;
    private String roleType;
    private String serverID;
    private String serverName;
    /**
     * Passed to PoolRoleInfo.setRoleCTime; it stays 0 unless it is set.
     */
    private long registTime;
    /**
     * Passed to PoolRoleInfo.setRoleChangeTime; it stays 0 unless it is set.
     */
    private long changeTime;
    /**
     * Passed to PoolRoleInfo.setCustom as it is.
     */
    private String custom;
    private String partyName;
    private String vipLevel;
    /**
     * Passed to PoolRoleInfo.setDiamond as a string.
     */
    private String diamond;
    /**
     * Passed to PoolRoleInfo.setMoneyType.
     */
    private String moneyType;
    /**
     * Passed to PoolRoleInfo.setPower; it defaults to 0.
     */
    private long power;
    private String partyId;
    private String professionId;
    private String professionName;
    /**
     * A string here, copied as it is into PoolRoleInfo.setReborn.
     */
    private String reborn;
    /**
     * Goes to setCheckPointId, and checkPointName below goes to setCheckPointName.
     */
    private String checkPointId;
    private String checkPointName;

    public String getDataType() {
        return dataType;
    }

    /**
     * Setters store the value as given, with no check; null is accepted.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleSex() {
        return roleSex;
    }

    public void setRoleSex(String roleSex) {
        this.roleSex = roleSex;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getRegistTime() {
        return registTime;
    }

    public void setRegistTime(long registTime) {
        this.registTime = registTime;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getReborn() {
        return reborn;
    }

    public void setReborn(String reborn) {
        this.reborn = reborn;
    }

    public String getCheckPointId() {
        return checkPointId;
    }

    public void setCheckPointId(String checkPointId) {
        this.checkPointId = checkPointId;
    }

    public String getCheckPointName() {
        return checkPointName;
    }

    public void setCheckPointName(String checkPointName) {
        this.checkPointName = checkPointName;
    }
}
