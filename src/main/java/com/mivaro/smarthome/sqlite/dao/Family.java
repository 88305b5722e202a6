package com.mivaro.smarthome.sqlite.dao;

/**
 * 家庭表
 */

public class Family {

    /**
     * Row of the family table. Every field except id is held as a String, including counts, times
     * and flags, so any numeric or boolean meaning is left to callers.
     */
    private Long id;
    private String userId;
    private String familyId;
    private String familyName;
    private String familyCity;
    private String familyBg;
    private String romNum;
    private String familyAdmin;
    private String familyMemberNum;
    private String createTime;
    private String updateTime;
    private String currentFlag;
    private String adminFlag;
    private String visitFlag;

    /**
     * Prints every field, and nulls appear as the word null. String fields are single-quoted, so
     * an empty value shows as ''.
     */
    @Override
    public String toString() {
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
}
