package com.mivaro.smarthome.commonlib.db.model;

/**
 * 播放器配置(每个用户一行，按MyUserId查找)
 */
public class PlayerConfigLocal {

    /**
     * Null until inserted; the DAO writes the row id back.
     */
    private Long _id;
    private String myUserId;
    /**
     * Primitive fields are never null and default to 0. They are stored in NOT NULL columns, and a
     * migration fills newly added ones with 0.
     */
    private int playerType;
    private int channelId;
    private int clickPage;
    private int offset;
    /**
     * A long, stored whole in an INTEGER column.
     */
    private long time;
    private String playId;
    private String url;
    private int mode;

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getClickPage() {
        return clickPage;
    }

    public void setClickPage(int clickPage) {
        this.clickPage = clickPage;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
