package com.mivaro.mobile.yunxin.common.service.im.event;

public class SensitiveMsgEvent extends MessageEvent {

    public SensitiveMsgEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }

    private String tips;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
