package com.mivaro.mobile.yunxin.common.service.im.listener;

import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

/**
 * 发出消息的回执监听; 从创建起超过 timeOut 毫秒未收到回执即由发送监控判为失败
 */
public abstract class MessageOutListener {

    private static final long DEFAULT_TIME_OUT = 30 * 1000L;

    private long createTime;

    private long timeOut;

    public MessageOutListener() {
        this(DEFAULT_TIME_OUT);
    }

    public MessageOutListener(long timeOut) {
        this.timeOut = timeOut;
        this.createTime = DataUtils.getStepMessageTime();
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void onProgress(String messageId) {
    }

    public abstract void onSuccessSync(String messageId);

    public abstract void onFailed(String messageId, int reason);
}
