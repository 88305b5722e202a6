package com.mivaro.mobile.yunxin.common.service.im.event;

public class RefreshChatLabelEvent extends MessageEvent {

    public RefreshChatLabelEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }
}
