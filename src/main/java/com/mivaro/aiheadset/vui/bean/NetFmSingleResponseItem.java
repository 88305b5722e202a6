package com.mivaro.aiheadset.vui.bean;

import java.util.List;

/**
 * One network FM album (a row of NetFmMultipleResponseItem) with its episodes.
 */
public class NetFmSingleResponseItem extends MusicSingleResponseItem {
    /**
     * title and author are separate from the inherited name and singer; setting one pair does not
     * fill the other.
     */
    private String title;
    private String author;
    private List<NetFmResponseItem> netFmResponseItems;
    /**
     * These two list ids are kept apart from the inherited audioListId, and none of the three is
     * derived from another.
     */
    private String singleAudioListId;
    private String multipleAudioListId;

    public NetFmSingleResponseItem() {
        // The implicit super() first sets MUSIC_SINGLE. This call must come after it, so
        // FM_SET_MULTIPLE is the type left.
        setType(ResponseType.FM_SET_MULTIPLE);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public List<NetFmResponseItem> getNetFmResponseItems() {
        return netFmResponseItems;
    }

    public void setNetFmResponseItems(List<NetFmResponseItem> netFmResponseItems) {
        this.netFmResponseItems = netFmResponseItems;
    }

    public String getSingleAudioListId() {
        return singleAudioListId;
    }

    public void setSingleAudioListId(String singleAudioListId) {
        this.singleAudioListId = singleAudioListId;
    }

    public String getMultipleAudioListId() {
        return multipleAudioListId;
    }

    public void setMultipleAudioListId(String multipleAudioListId) {
        this.multipleAudioListId = multipleAudioListId;
    }
}
