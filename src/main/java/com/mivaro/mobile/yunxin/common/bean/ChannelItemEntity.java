/*
 * Holds the data of one channel entry as a mutable bean: a display name, an integer icon resource
 * id, a channel id and a set of string codes and nav settings, each reached through its own getter
 * and setter. Nothing is parsed or checked; values are stored as given, and any field that is not
 * set stays null, or 0 for the icon id.
 */
package com.mivaro.mobile.yunxin.common.bean;

/**
 * Function:频道element信息
 */

public class ChannelItemEntity {
    /**
     * This is the only string field a constructor can fill; all the others, channelId included,
     * are set through setters after construction.
     */
    private String channelName;
    /**
     * Stays 0 unless the two-argument constructor or setIconSourceId supplies a value, so a caller
     * cannot tell an unset icon from id 0.
     */
    private int iconSourceId;
    private String channelId;
    /**
     * channelStatistics has no constructor parameter; it is filled only through
     * setChannelStatistics.
     */
    private String  channelStatistics;
    private String pageCode;
    private String blockCode;
    private String elementCode;
    /**
     * The nav fields below are plain strings passed through untouched; any meaning of their
     * contents is decided by the code that sets and reads them.
     */
    private String navModel;
    private String navOpenSelect;
    private String navServiceCode;
    private String navLogo;
    private String navServiceData;
    private String isDis;
    private String groupId;
    private String navShowStatus;

    /**
     * Used when both a name and an icon are known; every other field stays null.
     */
    public ChannelItemEntity(String channelName, int iconSourceId) {
        this.channelName = channelName;
        this.iconSourceId = iconSourceId;
    }

    /**
     * Name-only form; iconSourceId keeps its default of 0.
     */
    public ChannelItemEntity(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Empty form for callers that fill every field through setters.
     */
    public ChannelItemEntity() {

    }

    /**
     * Works like every other setter here: a direct assignment with no check for null or empty.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelStatistics() {
        return channelStatistics;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getIconSourceId() {
        return iconSourceId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setIconSourceId(int iconSourceId) {
        this.iconSourceId = iconSourceId;
    }

    public void setChannelStatistics(String channelStatistics) {
        this.channelStatistics = channelStatistics;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getBlockCode() {
        return blockCode;
    }

    public void setBlockCode(String blockCode) {
        this.blockCode = blockCode;
    }

    public String getElementCode() {
        return elementCode;
    }

    public void setElementCode(String elementCode) {
        this.elementCode = elementCode;
    }

    public String getNavModel() {
        return navModel;
    }

    public void setNavModel(String navModel) {
        this.navModel = navModel;
    }

    public String getNavServiceCode() {
        return navServiceCode;
    }

    public void setNavServiceCode(String navServiceCode) {
        this.navServiceCode = navServiceCode;
    }

    public String getNavOpenSelect() {
        return navOpenSelect;
    }

    public void setNavOpenSelect(String navOpenSelect) {
        this.navOpenSelect = navOpenSelect;
    }

    public String getNavLogo() {
        return navLogo;
    }

    public void setNavLogo(String navLogo) {
        this.navLogo = navLogo;
    }

    public String getNavServiceData() {
        return navServiceData;
    }

    public void setNavServiceData(String navServiceData) {
        this.navServiceData = navServiceData;
    }

    public String getIsDis() {
        return isDis;
    }

    public void setIsDis(String isDis) {
        this.isDis = isDis;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getNavShowStatus() {
        return navShowStatus;
    }

    public void setNavShowStatus(String navShowStatus) {
        this.navShowStatus = navShowStatus;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, with string values in single quotes; an unset
        // string shows as null, e.g. channelName='null' after the no-argument constructor.
        return "ChannelItemEntity{" +
                "channelName='" + channelName + '\'' +
                ", iconSourceId=" + iconSourceId +
                ", channelId='" + channelId + '\'' +
                ", channelStatistics='" + channelStatistics + '\'' +
                ", pageCode='" + pageCode + '\'' +
                ", blockCode='" + blockCode + '\'' +
                ", elementCode='" + elementCode + '\'' +
                ", navModel='" + navModel + '\'' +
                ", navOpenSelect='" + navOpenSelect + '\'' +
                ", navServiceCode='" + navServiceCode + '\'' +
                ", navLogo='" + navLogo + '\'' +
                ", navServiceData='" + navServiceData + '\'' +
                ", isDis='" + isDis + '\'' +
                ", groupId='" + groupId + '\'' +
                ", navShowStatus='" + navShowStatus + '\'' +
                '}';
    }
}
