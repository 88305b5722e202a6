/*
 * Groups one channel navigation result: a name, a company id, the id of the channel to select by
 * default, two boolean flags, a tip and the list of ChannelItemEntity entries it carries.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.util.List;

/**
 * Function:频道消息
 */

public class ChannelNavEntity {

    private String channelName;
    private String companyId;
    //频道默认选中
    private String defChannelId;
    /**
     * Both flags default to false and are set independently; nothing here stops both from being
     * true at once.
     */
    private boolean isSuper;
    private boolean isOrdinary;
    //频道数据
    private List<ChannelItemEntity> channelItemList;
    private String tip;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public boolean isSuper() {
        return isSuper;
    }

    public void setSuper(boolean aSuper) {
        isSuper = aSuper;
    }

    public boolean isOrdinary() {
        return isOrdinary;
    }

    public void setOrdinary(boolean ordinary) {
        isOrdinary = ordinary;
    }

    /**
     * defChannelId is stored as given and is not checked against the ids in channelItemList.
     */
    public String getDefChannelId() {
        return defChannelId;
    }

    public void setDefChannelId(String defChannelId) {
        this.defChannelId = defChannelId;
    }

    public List<ChannelItemEntity> getChannelItemList() {
        return channelItemList;
    }

    public void setChannelItemList(List<ChannelItemEntity> channelItemList) {
        this.channelItemList = channelItemList;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public String toString() {
        // Prints the item list through ChannelItemEntity.toString; isOrdinary is not part of the
        // output.
        return "ChannelNavEntity{" +
                "defChannelId='" + defChannelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", companyId='" + companyId + '\'' +
                ", isSuper=" + isSuper +
                ", channelItemList=" + channelItemList +
                ", tip='" + tip + '\'' +
                '}';
    }
}
