/*
 * Response item carrying a page of MusicSingleResponseItem entries together with an id, a page
 * index and a playItem value. Its type is MUSIC_MULTIPLE by default or is chosen from an
 * AudioType, so one class serves news, music, radio and net FM lists.
 */
package com.mivaro.aiheadset.vui.bean;

import com.mivaro.player.bean.AudioType;

import java.util.List;

public class MusicMultipleResponseItem extends BaseResponseItem {
    private List<MusicSingleResponseItem> mMusicSingleResponseItemList;
    private String id;
    private int pageIndex;
    /**
     * Starts at -1, so getPlayItem returns -1 rather than 0 until setPlayItem is called.
     */
    private int playItem = -1;

    public MusicMultipleResponseItem() {
        super(ResponseType.MUSIC_MULTIPLE);
    }

    /**
     * Runs BaseResponseItem's no-argument constructor first (time and RESPONSE set), then picks
     * the type: TYPE_RADIO gives RADIO_MULTIPLE and TYPE_NONE falls back to NEWS_MULTIPLE. A
     * constant without a case leaves type null, and a null audioType throws NullPointerException
     * at the switch.
     */
    public MusicMultipleResponseItem(AudioType audioType) {
        switch (audioType) {
            case TYPE_NEWS://新闻（召唤的是列表）
                setType(ResponseType.NEWS_MULTIPLE);
                break;
            case TYPE_MUSIC://音乐（召唤的是列表）
                setType(ResponseType.MUSIC_MULTIPLE);
                break;
            case TYPE_RADIO://网络电台（召唤的是列表）
                setType(ResponseType.RADIO_MULTIPLE);
                break;
            case TYPE_NONE://未知
                setType(ResponseType.NEWS_MULTIPLE);
                break;
            case TYPE_NET_FM://网络FM（召唤的是列表）
                setType(ResponseType.FM_MULTIPLE);
                break;
        }
    }

    public List<MusicSingleResponseItem> getMusicSingleResponseItemList() {
        return mMusicSingleResponseItemList;
    }

    public void setMusicSingleResponseItemList(List<MusicSingleResponseItem> musicSingleResponseItemList) {
        mMusicSingleResponseItemList = musicSingleResponseItemList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
        // Null fields print as null, and the list is rendered by its own toString.
        return "MusicMultipleResponseItem{" +
                "mMusicSingleResponseItemList=" + mMusicSingleResponseItemList +
                ", id='" + id + '\'' +
                ", pageIndex=" + pageIndex +
                ", playItem=" + playItem +
                '}';
    }
}
