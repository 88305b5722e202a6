/*
 * Bundles customer info, channel info and a chat id for one channel reception, plus a flag for
 * whether it belongs to the message-center channel list.
 */
package com.mivaro.mobile.yunxin.common.bean;

/**
 * <br>
 * 类描述: 渠道接待信息<br>
 */
public class ChannelBizInfoEntity {
    private CustomerInfoEntity customerInfoEntity;
    private ChannelInfoEntity channelInfoEntity;
    private String chatId;

    /**
     * A primitive, so it reads false until set. Bean naming drops the is prefix on the setter,
     * giving setMessageCenterChannelList.
     */
    private boolean isMessageCenterChannelList;

    public boolean isMessageCenterChannelList() {
        return isMessageCenterChannelList;
    }

    public void setMessageCenterChannelList(boolean messageCenterChannelList) {
        isMessageCenterChannelList = messageCenterChannelList;
    }

    public CustomerInfoEntity getCustomerInfoEntity() {
        return customerInfoEntity;
    }

    public void setCustomerInfoEntity(CustomerInfoEntity customerInfoEntity) {
        this.customerInfoEntity = customerInfoEntity;
    }

    public ChannelInfoEntity getChannelInfoEntity() {
        return channelInfoEntity;
    }

    public void setChannelInfoEntity(ChannelInfoEntity channelInfoEntity) {
        this.channelInfoEntity = channelInfoEntity;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * Each member is wrapped in single quotes, including the two nested entities, whose own
     * toString output appears inside them.
     */
    @Override
    public String toString() {
        return "ChannelInfoEntity{" +
                "customerInfoEntity='" + customerInfoEntity + '\'' +
                ", channelInfoEntity='" + channelInfoEntity + '\'' +
                ", chatId='" + chatId + '\'' +
                '}';
    }
}
