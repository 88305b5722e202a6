package com.mivaro.aiheadset.vui.bean;

/**
 * One stored chat message of the voice assistant (table of {@link com.mivaro.aiheadset.db.VUIMsgDao}):
 * its type and source (the names of ResponseType/RequestType and MsgFrom), its content and time.
 */
public class VUIMsg {

    /**
     * Boxed so it can be null for a message that has no stored id yet.
     */
    private Long id;
    private String type;
    private String from;
    private String jsonContent;
    private long time;

    /**
     * Leaves id null, time 0 and every string null.
     */
    public VUIMsg() {
    }

    public VUIMsg(Long id, String type, String from, String jsonContent, long time) {
        this.id = id;
        this.type = type;
        this.from = from;
        this.jsonContent = jsonContent;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
