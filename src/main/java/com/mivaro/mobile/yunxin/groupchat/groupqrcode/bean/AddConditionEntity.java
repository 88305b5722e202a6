/*
 * Data holder for one condition, with an id, a description and a match flag, all kept as strings
 * and filled through setters or by Gson; FOCUS_ON_STORE is the id value "1" for the follow-store
 * condition.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean;

public class AddConditionEntity {
    /**
     * 关注店铺
     */
    public static final String FOCUS_ON_STORE = "1";

    /**
     * 条件id
     */
    private String conditionId;

    /**
     * 条件描述
     */
    private String conditionDesc;

    /**
     * 是否匹配
     */
    private String isMactch;

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getConditionDesc() {
        return conditionDesc;
    }

    public void setConditionDesc(String conditionDesc) {
        this.conditionDesc = conditionDesc;
    }

    public String getIsMactch() {
        return isMactch;
    }

    public void setIsMactch(String isMactch) {
        this.isMactch = isMactch;
    }
}
