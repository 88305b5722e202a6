package com.mivaro.aiheadset.playhistory.bean;

/**
 * 有声节目收听记录，主键为节目ID (table of {@link com.mivaro.aiheadset.db.AudioHistoryBeanDao}). isFavourite and isChecked are
 * screen state, not stored.
 */
public class AudioHistoryBean implements Cloneable {

    /**
     * programId is the key, and as a primitive it is 0 until set.
     */
    private long programId;
    private String curChannelTitle;
    private String programTitle;
    private String imageUrl;
    private int totalCount;
    private int curPosition;
    private int curIndex;
    private int sort;
    private String type;
    private long time;
    private boolean isFavourite;
    private boolean isChecked;

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public String getCurChannelTitle() {
        return curChannelTitle;
    }

    public void setCurChannelTitle(String curChannelTitle) {
        this.curChannelTitle = curChannelTitle;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCurPosition() {
        return curPosition;
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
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
            // This is a shallow copy. All fields are primitives or immutable Strings, so the clone
            // shares nothing that can change.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This class implements Cloneable, so this branch is not reached in practice; null is
            // returned only then.
            return null;
        }
    }
}
