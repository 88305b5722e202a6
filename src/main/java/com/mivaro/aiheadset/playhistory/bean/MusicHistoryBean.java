package com.mivaro.aiheadset.playhistory.bean;

/**
 * 音乐收听记录，主键为歌曲ID (table of {@link com.mivaro.aiheadset.db.MusicHistoryBeanDao}). isFavourite and isChecked are
 * screen state, not stored.
 */
public class MusicHistoryBean implements Cloneable {

    /**
     * songId is the key, and as a primitive it is 0 until set.
     */
    private long songId;
    private String songName;
    private String album;
    private String author;
    private String imageUrl;
    private String type;
    private long time;
    private boolean isFavourite;
    private boolean isChecked;

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public boolean getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public Object clone() {
        try {
            // This is a shallow copy of primitives and immutable Strings, so editing the clone's
            // flags leaves the original alone.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This class implements Cloneable, so null is returned only if cloning fails anyway.
            return null;
        }
    }
}
