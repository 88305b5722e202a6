/*
 * One collection entry, filled by the parser from a load reply or handed to add and update
 * operations; fields are plain mutable values.
 */
package com.mivaro.cloud.collection;

public class CollectionItem {
    private int id;
    private String mediaId;
    /**
     * Epoch milliseconds; 0 when the reply's createTime is missing or malformed.
     */
    private long createTime;
    private String content;
    /**
     * Set from the request type, not read from the reply.
     */
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
