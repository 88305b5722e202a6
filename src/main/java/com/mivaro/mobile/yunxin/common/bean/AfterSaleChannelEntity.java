/*
 * A MsgEntity subtype that also carries the after-sale channel list. The setter keeps the list
 * reference it is given, so later changes to that list show through.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.util.List;

public class AfterSaleChannelEntity extends MsgEntity {
    private List<ChannelItemEntity> mAfterSaleChannelList;

    public List<ChannelItemEntity> getAfterSaleChannelList() {
        return mAfterSaleChannelList;
    }

    public void setAfterSaleChannelList(List<ChannelItemEntity> afterSaleChannelList) {
        mAfterSaleChannelList = afterSaleChannelList;
    }
}
