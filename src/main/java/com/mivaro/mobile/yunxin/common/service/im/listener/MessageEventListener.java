/*
 * Callback contract through which a MessageEvent is handed to a listener.
 */
package com.mivaro.mobile.yunxin.common.service.im.listener;

import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;

public interface MessageEventListener {

    void onEvent(MessageEvent event);
}
