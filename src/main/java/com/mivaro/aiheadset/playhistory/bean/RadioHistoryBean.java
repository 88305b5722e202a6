package com.mivaro.aiheadset.playhistory.bean;

/**
 * 电台收听记录，主键为电台ID (table of {@link com.mivaro.aiheadset.db.RadioHistoryBeanDao}).
 */
public class RadioHistoryBean {

    /**
     * The DAO binds channelId as-is to _id, so an unset value is stored as key 0.
     */
    private long channelId;
    private String channelTitle;
    private String imageUrl;
    private String type;
    /**
     * The DAO stores time in a NOT NULL column, so it is 0 when never set.
     */
    private long time;

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
