/*
 * Plain bean for one family row. Apart from the boxed id, every column, including the counts,
 * times and flags, is held as a String, so callers compare or parse them as text. toString lists
 * every field for logging.
 */
package com.mivaro.smarthome.sqlite.dao;

/**
 * 家庭表
 */

public class Family {

    /**
     * The boxed database key, and the only field that is not a String.
     */
    private Long id;
    private String userId;
    private String familyId;
    private String familyName;
    private String familyCity;
    private String familyBg;
    private String romNum;
    private String familyAdmin;
    /**
     * Stored as text, so callers must parse it before doing arithmetic. Null or non-numeric text
     * is possible, since nothing here checks it.
     */
    private String familyMemberNum;
    /**
     * Held as a String, so any ordering by it is textual: "9" sorts after "10" in a string
     * comparison.
     */
    private String createTime;
    private String updateTime;
    /**
     * The three flags are free-form Strings; this class applies no fixed set of values to them.
     */
    private String currentFlag;
    private String adminFlag;
    private String visitFlag;

    @Override
    public String toString() {
        // Prints String fields inside quotes, so a null familyName shows as familyName='null'
        // while a null id shows as id=null. The background field is printed under the label
        // familyBG.
        return "Family{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", familyName='" + familyName + '\'' +
                ", familyCity='" + familyCity + '\'' +
                ", familyBG='" + familyBg + '\'' +
                ", romNum='" + romNum + '\'' +
                ", familyAdmin='" + familyAdmin + '\'' +
                ", familyMemberNum='" + familyMemberNum + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", currentFlag='" + currentFlag + '\'' +
                ", adminFlag='" + adminFlag + '\'' +
                ", visitFlag='" + visitFlag + '\'' +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyCity() {
        return familyCity;
    }

    public void setFamilyCity(String familyCity) {
        this.familyCity = familyCity;
    }

    public String getFamilyBg() {
        return familyBg;
    }

    public void setFamilyBg(String familyBg) {
        this.familyBg = familyBg;
    }

    public String getRomNum() {
        return romNum;
    }

    public void setRomNum(String romNum) {
        this.romNum = romNum;
    }

    public String getFamilyAdmin() {
        return familyAdmin;
    }

    public void setFamilyAdmin(String familyAdmin) {
        this.familyAdmin = familyAdmin;
    }

    public String getFamilyMemberNum() {
        return familyMemberNum;
    }

    public void setFamilyMemberNum(String familyMemberNum) {
        this.familyMemberNum = familyMemberNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCurrentFlag() {
        return currentFlag;
    }

    public void setCurrentFlag(String currentFlag) {
        this.currentFlag = currentFlag;
    }

    public String getAdminFlag() {
        return adminFlag;
    }

    public void setAdminFlag(String adminFlag) {
        this.adminFlag = adminFlag;
    }

    public String getVisitFlag() {
        return visitFlag;
    }

    public void setVisitFlag(String visitFlag) {
        this.visitFlag = visitFlag;
    }
}
