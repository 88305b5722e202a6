package com.mivaro.mobile.yunxin.common.service.im.event;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;

public class ImageMsgEvent extends MessageEvent {

    public ImageMsgEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }

    private MsgEntity entity;
    private int msgStatus;
    private String onlineUrl;
    private int progress;

    public MsgEntity getEntity() {
        return entity;
    }

    public void setEntity(MsgEntity entity) {
        this.entity = entity;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
