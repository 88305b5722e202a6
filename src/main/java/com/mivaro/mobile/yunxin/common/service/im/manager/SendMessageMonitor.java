package com.mivaro.mobile.yunxin.common.service.im.manager;

/**
 * Watches the one-to-one chat messages sent until the host acknowledges them: the same tracking as
 * {@link GroupSendMessageMonitor}, with its own trackers.
 */
public class SendMessageMonitor extends GroupSendMessageMonitor {

    private static final SendMessageMonitor INSTANCE = new SendMessageMonitor();

    private SendMessageMonitor() {
    }

    public static SendMessageMonitor getInstance() {
        return INSTANCE;
    }
}
