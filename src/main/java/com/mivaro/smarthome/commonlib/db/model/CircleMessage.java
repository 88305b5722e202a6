package com.mivaro.smarthome.commonlib.db.model;

/**
 * 圈子消息(按MyUserId区分用户，Id为服务端消息ID)
 */
public class CircleMessage {

    /**
     * _id is the local row key, set after insert. id is a separate text column and not the key.
     */
    private Long _id;
    private String id;
    private String myUserId;
    private Integer type;
    private String content;
    /**
     * Boolean objects, so null is stored as NULL and stays distinct from false.
     */
    private Boolean isRead;
    private Boolean isCommentDel;

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Boolean getIsCommentDel() {
        return isCommentDel;
    }

    public void setIsCommentDel(Boolean isCommentDel) {
        this.isCommentDel = isCommentDel;
    }
}
