package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/**
 * Every field is a String, null until set, and kept exactly as received: nothing here parses or
 * checks flags such as blackStats or vipStats. With no serialVersionUID declared, adding or
 * removing fields changes the computed one, so copies serialized before the change no longer
 * deserialize.
 */
public class CustomerInfoEntity implements Serializable {

    private String blackStats;
    private String canEvaluation;
    private String cattleSuperStats;
    private String channelId;
    private String chatId;
    private String companyId;
    private String custLevel;
    private String customerCardImg;
    private String departmentId;
    private String levelId;
    private String loginId;
    private String nickName;
    private String probationSuperStats;
    private String realName;
    private String status;
    private String superStats;
    private String userId;
    private String userName;
    private String vipStats;

    public String getBlackStats() {
        return blackStats;
    }

    public void setBlackStats(String blackStats) {
        this.blackStats = blackStats;
    }

    public String getCanEvaluation() {
        return canEvaluation;
    }

    public void setCanEvaluation(String canEvaluation) {
        this.canEvaluation = canEvaluation;
    }

    public String getCattleSuperStats() {
        return cattleSuperStats;
    }

    public void setCattleSuperStats(String cattleSuperStats) {
        this.cattleSuperStats = cattleSuperStats;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCustLevel() {
        return custLevel;
    }

    public void setCustLevel(String custLevel) {
        this.custLevel = custLevel;
    }

    public String getCustomerCardImg() {
        return customerCardImg;
    }

    public void setCustomerCardImg(String customerCardImg) {
        this.customerCardImg = customerCardImg;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProbationSuperStats() {
        return probationSuperStats;
    }

    public void setProbationSuperStats(String probationSuperStats) {
        this.probationSuperStats = probationSuperStats;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSuperStats() {
        return superStats;
    }

    public void setSuperStats(String superStats) {
        this.superStats = superStats;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVipStats() {
        return vipStats;
    }

    public void setVipStats(String vipStats) {
        this.vipStats = vipStats;
    }
}
