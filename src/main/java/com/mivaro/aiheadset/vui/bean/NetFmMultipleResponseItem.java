/*
 * Response item of type FM_SET_MULTIPLE carrying a page of NetFmSingleResponseItem entries with a
 * list id, its page index and a playItem value. Everything except the type is filled through
 * setters after construction, and every field but playItem starts null or 0.
 */
package com.mivaro.aiheadset.vui.bean;

import java.util.List;

public class NetFmMultipleResponseItem extends BaseResponseItem {
    private List<NetFmSingleResponseItem> mNetFmSingleResponseItemList;
    private String multipleAudioListId;
    private int pageIndex;
    /**
     * Starts at -1, so getPlayItem returns -1 until setPlayItem is called.
     */
    private int playItem = -1;

    public NetFmMultipleResponseItem() {
        super(ResponseType.FM_SET_MULTIPLE);
    }

    public List<NetFmSingleResponseItem> getNetFmSingleResponseItemList() {
        return mNetFmSingleResponseItemList;
    }

    public void setNetFmSingleResponseItemList(List<NetFmSingleResponseItem> netFmSingleResponseItemList) {
        mNetFmSingleResponseItemList = netFmSingleResponseItemList;
    }

    public String getMultipleAudioListId() {
        return multipleAudioListId;
    }

    public void setMultipleAudioListId(String multipleAudioListId) {
        this.multipleAudioListId = multipleAudioListId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPlayItem() {
        return playItem;
    }

    public void setPlayItem(int playItem) {
        this.playItem = playItem;
    }

    @Override
    public String toString() {
        // multipleAudioListId is wrapped in single quotes; null values print as null and the list
        // uses its own toString.
        return "NetFmMultipleResponseItem{" +
                "mNetFmSingleResponseItemList=" + mNetFmSingleResponseItemList +
                ", multipleAudioListId='" + multipleAudioListId + '\'' +
                ", pageIndex=" + pageIndex +
                ", playItem=" + playItem +
                '}';
    }
}
