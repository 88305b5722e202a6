package com.mivaro.aiheadset.vui.bean;

import com.mivaro.player.bean.AudioType;

/**
 * One track (song, news, joke, radio...), with its play state as the card shows it.
 */
public class MusicSingleResponseItem extends BaseResponseItem {

    /**
     * States as the card shows them; STOP is also what a new item starts with.
     */
    public enum PLAYSTATUS {
        BUFFER, PLAY, STOP
    }

    private String id;
    private String name;
    private String singer;
    private String album;
    private String img;
    private String playUrl;
    private String content;
    private String audioListId;
    /**
     * Null when built with the no-argument constructor, so readers that need the kind must check
     * it.
     */
    private AudioType audioType;
    /**
     * Starts at STOP, so a new card shows as not playing until something sets BUFFER or PLAY.
     */
    private PLAYSTATUS playstatus = PLAYSTATUS.STOP;
    private boolean expand;

    public MusicSingleResponseItem() {
        super(ResponseType.MUSIC_SINGLE);
    }

    /**
     * The response type is set by the converter from the audio kind; the kind is kept for the player.
     */
    public MusicSingleResponseItem(AudioType audioType) {
        // MUSIC_SINGLE is only the starting type here; a later setType can replace it, as
        // NetFmSingleResponseItem does.
        super(ResponseType.MUSIC_SINGLE);
        this.audioType = audioType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudioListId() {
        return audioListId;
    }

    public void setAudioListId(String audioListId) {
        this.audioListId = audioListId;
    }

    public AudioType getAudioType() {
        return audioType;
    }

    public void setAudioType(AudioType audioType) {
        this.audioType = audioType;
    }

    public PLAYSTATUS getPlaystatus() {
        return playstatus;
    }

    public void setPlaystatus(PLAYSTATUS playstatus) {
        this.playstatus = playstatus;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
