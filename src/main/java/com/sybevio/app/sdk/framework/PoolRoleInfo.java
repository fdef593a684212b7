/*
 * Holds the data for one game role event. It is filled either from a JSON string, which the
 * constructor turns into a Bundle, or field by field through setters after the no-argument
 * constructor. String getters normalize values when they are read: number-like fields return "0"
 * when null or empty, text fields return "", and callType is returned as stored. The three long
 * fields (creation time, change time, power) hold 0 when unset. verboseInfo builds a readable dump
 * through the same getters, so it shows the normalized values.
 */
package com.sybevio.app.sdk.framework;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 游戏角色信息
 * <p>
 * getCallType() 方法为角色的不同行为类型：
 * <p>
 * 1、登陆游戏、2、创建角色、3、角色升级、4、选择游戏服务器、5、退出游戏服务器、 6、角色改名、7、游戏登陆后选择游戏角色、8、章节关卡启动、9、章节关卡结束
 */
public class PoolRoleInfo {

    /**
     * 登陆游戏
     */
    public final static String Type_EnterGame = "1";
    /**
     * 创建角色
     */
    public final static String Type_CreateRole = "2";
    /**
     * 角色升级
     */
    public final static String Type_RoleUpgrade = "3";
    /**
     * 选择游戏服务器
     */
    public final static String Type_SelectServer = "4";
    /**
     * 退出游戏服务器
     */
    public final static String Type_ExitServer = "5";
    /**
     * 角色改名
     */
    public final static String Type_Change_RoleName = "6";
    /**
     * 游戏登陆后选择游戏角色
     */
    public final static String Type_SelectRole = "7";
    /**
     * 章节关卡启动
     */
    public final static String Type_CheckPoint_Start = "8";
    /**
     * 章节关卡结束
     */
    public final static String Type_CheckPoint_End = "9";


    /**
     * 行为类型
     */
    private String callType;
    /**
     * 角色ID(为空时取"0")
     */
    private String roleID;
    /**
     * 角色名
     */
    private String roleName;
    /**
     * 角色等级(为空时取"0")
     */
    private String roleLevel;
    /**
     * 角色性别(为空时取"0")
     */
    private String roleSex;
    /**
     * 服务器ID(为空时取"0")
     */
    private String serverID;
    /**
     * 服务器名称
     */
    private String serverName;
    /**
     * 角色创建时间
     */
    private long roleCTime;
    /**
     * 工会名称
     */
    private String partyName;
    /**
     * 角色类型
     */
    private String roleType;
    /**
     * 角色变更时间
     */
    private long roleChangeTime;
    /**
     * 充值vip等级(为空时取"0")
     */
    private String vipLevel;
    /**
     * 钻石(为空时取"0")
     */
    private String diamond;
    /**
     * 代币来源
     */
    private String moneyType;
    /**
     * 自定义字段
     */
    private String custom;
    /**
     * 角色战斗力
     */
    private long power;
    /**
     * 角色现所在工会id(为空时取"0")
     */
    private String partyId;
    /**
     * 角色职业id(为空时取"0")
     */
    private String professionId;
    /**
     * 角色职业名称
     */
    private String professionName;
    /**
     * 角色转生次数(为空时取"0")
     */
    private String reborn;
    /**
     * 角色当前主线任务/关卡ID(为空时取"0")
     */
    private String checkPointId;
    /**
     * 角色当前主线任务/关卡名字(为空时取空字符串)
     */
    private String checkPointName;

    /**
     * Keys are lowercase names up to "custom" but camel case from "partyId" to "checkPointName",
     * so the JSON must use exactly these spellings. A missing string key leaves its field null,
     * which the getters later turn into "0" or "". roleCTime, roleChangeTime and power go through
     * Bundle.getLong, which gives 0 when the key is absent or holds a value of another type.
     */
    public PoolRoleInfo(String jsonStr) {
        Bundle params = PoolUtils.parseJsonString2Bundle(jsonStr);
        callType = params.getString("calltype");
        roleID = params.getString("roleid");
        roleName = params.getString("rolename");
        roleLevel = params.getString("rolelevel");
        roleSex = params.getString("rolesex");
        serverID = params.getString("serverid");
        serverName = params.getString("servername");
        roleCTime = params.getLong("rolectime");
        partyName = params.getString("partyname");
        roleType = params.getString("roletype");
        roleChangeTime = params.getLong("rolechangetime");
        vipLevel = params.getString("viplevel");
        diamond = params.getString("diamond");
        moneyType = params.getString("moneytype");
        custom = params.getString("custom");
        power = params.getLong("power");
        partyId = params.getString("partyId");
        professionId = params.getString("professionId");
        professionName = params.getString("professionName");
        reborn = params.getString("reborn");
        checkPointId = params.getString("checkPointId");
        checkPointName = params.getString("checkPointName");
    }

    /**
     * Builds one "name = value" line per field, each ending in a newline except the last one,
     * custom. Values come from the getters, so an unset roleLevel prints "0" and an unset roleName
     * prints nothing after the equals sign. An unset callType prints "null", because StringBuilder
     * appends null that way and its getter does no substitution.
     */
    public String verboseInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("callType").append(" = ").append(getCallType()).append("\n");
        sb.append("roleId").append(" = ").append(getRoleID()).append("\n");
        sb.append("roleName").append(" = ").append(getRoleName()).append("\n");
        sb.append("roleLevel").append(" = ").append(getRoleLevel()).append("\n");
        sb.append("roleSex").append(" = ").append(getRoleSex()).append("\n");
        sb.append("serverID").append(" = ").append(getServerID()).append("\n");
        sb.append("serverName").append(" = ").append(getServerName()).append("\n");
        sb.append("roleCTime").append(" = ").append(getRoleCTime()).append("\n");
        sb.append("partyName").append(" = ").append(getPartyName()).append("\n");
        sb.append("roleType").append(" = ").append(getRoleType()).append("\n");
        sb.append("roleChangeTime").append(" =").append(getRoleChangeTime()).append("\n");
        sb.append("vipLevel").append(" = ").append(getVipLevel()).append("\n");
        sb.append("diamond").append(" = ").append(getDiamond()).append("\n");
        sb.append("power").append(" = ").append(getPower()).append("\n");
        sb.append("moneyType").append(" = ").append(getMoneyType()).append("\n");
        sb.append("partyId").append(" = ").append(getPartyId()).append("\n");
        sb.append("professionId").append(" = ").append(getProfessionId()).append("\n");
        sb.append("professionName").append(" = ").append(getProfessionName()).append("\n");
        sb.append("reborn").append(" = ").append(getReborn()).append("\n");
        sb.append("checkPointId").append(" = ").append(getCheckPointId()).append("\n");
        sb.append("checkPointName").append(" = ").append(getCheckPointName()).append("\n");
        sb.append("custom").append(" = ").append(getCustom());
        return sb.toString();
    }

    /**
     * Leaves every string field null and every long field 0, so until setters run the getters
     * return "0" or "", and null for callType.
     */
    public PoolRoleInfo() {
        super();
    }

    /**
     * TextUtils.isEmpty treats null and a zero-length string alike, so both become "0". Any other
     * text, including whitespace or non-digits, passes through unchanged: "" gives "0" and "12"
     * gives "12".
     */
    private String checkEmptyNumber(String number) {
        return TextUtils.isEmpty(number) ? "0" : number;
    }

    /**
     * Turns null into "" so text getters never return null; any non-null value, empty or not, is
     * returned as is.
     */
    private String checkEmptyString(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Not normalized, so it returns null when neither the constructor nor setCallType supplied a
     * value. The class's Type_ constants give the values "1" to "9".
     */
    public String getCallType() {
        return callType;
    }

    public String getCheckPointId() {
        return checkEmptyNumber(checkPointId);
    }

    public String getCheckPointName() {
        return checkEmptyString(checkPointName);

    }

    public String getCustom() {
        return checkEmptyString(custom);
    }

    public String getDiamond() {
        return checkEmptyNumber(diamond);
    }

    public String getMoneyType() {
        return checkEmptyString(moneyType);
    }

    public String getPartyId() {
        return checkEmptyNumber(partyId);
    }

    public String getPartyName() {
        return checkEmptyString(partyName);
    }

    /**
     * Long fields get no empty check; 0 is what an unset value reads as.
     */
    public long getPower() {
        return power;
    }

    public String getProfessionId() {
        return checkEmptyNumber(professionId);
    }

    public String getProfessionName() {
        return checkEmptyString(professionName);
    }

    public String getReborn() {
        return checkEmptyNumber(reborn);
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public long getRoleChangeTime() {
        return roleChangeTime;
    }

    public String getRoleID() {
        return checkEmptyNumber(roleID);
    }

    public String getRoleLevel() {
        return checkEmptyNumber(roleLevel);
    }

    public String getRoleName() {
        return checkEmptyString(roleName);

    }

    public String getRoleSex() {
        return checkEmptyNumber(roleSex);
    }

    public String getRoleType() {
        return checkEmptyString(roleType);
    }

    public String getServerID() {
        return checkEmptyNumber(serverID);
    }

    public String getServerName() {
        return checkEmptyString(serverName);
    }

    public String getVipLevel() {
        return checkEmptyNumber(vipLevel);
    }

    /**
     * Setters store exactly what they are given, including null or "". Normalization happens only
     * in the getters, so a field set to "" still reads back as "0" or "".
     */
    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setCheckPointId(String checkPointId) {
        this.checkPointId = checkPointId;
    }

    public void setCheckPointName(String checkPointName) {
        this.checkPointName = checkPointName;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setReborn(String reborn) {
        this.reborn = reborn;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleChangeTime(long roleChangeTime) {
        this.roleChangeTime = roleChangeTime;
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

    public void setRoleSex(String roleSex) {
        this.roleSex = roleSex;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
