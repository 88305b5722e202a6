/*
 * Serializable holder for one family record with its list of groups and several flags kept as
 * Strings. It only stores values and does no parsing or checks. The family-id accessors and the
 * plain id accessors both read and write the same int field.
 */
package com.mivaro.smarthome.ui.homemaneger.bean;

import com.mivaro.smarthome.bean.group.Group;

import java.io.Serializable;
import java.util.List;

public class HomeBean implements Serializable {

    private String familyName;

    private String createTime;
    private String updateTime;
    /**
     * Backs both getFamilyId/setFamilyId and getId/setId, so a value set through one pair is seen
     * through the other. A new bean starts at 0.
     */
    private int id;
    private String familyCity;
    private String familyAdmin;
    private String familyBG;
    private String romNum;
    private String familyMemberNum;
    /**
     * Like visitFlag and adminFlag, kept as a raw String that the bean never interprets.
     */
    private String currentFlag;
    /**
     * Serialized along with the bean, so writing a bean whose list is non-null requires the list
     * and every Group in it to be Serializable.
     */
    private List<Group> groups;
    private String visitFlag;
    private String adminFlag;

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

    /**
     * Declared apart from the other fields but serialized like them. It stays false until set.
     */
    private boolean redDotShow;

    public boolean isRedDotShow() {
        return redDotShow;
    }

    public void setRedDotShow(boolean redDotShow) {
        this.redDotShow = redDotShow;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    /**
     * Returns the same field as getId.
     */
    public int getFamilyId() {
        return id;
    }

    /**
     * Overwrites the value that getId also returns.
     */
    public void setFamilyId(int familyId) {
        this.id = familyId;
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

    public String getFamilyBG() {
        return familyBG;
    }

    public void setFamilyBG(String familyBG) {
        this.familyBG = familyBG;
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

    /**
     * Returns the same field as getFamilyId.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCurrentFlag() {
        return currentFlag;
    }

    public void setCurrentFlag(String currentFlag) {
        this.currentFlag = currentFlag;
    }
}
