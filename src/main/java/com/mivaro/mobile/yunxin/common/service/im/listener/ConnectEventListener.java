/*
 * Callback contract for connection events, receiving a ConnectAction and an error message.
 */
package com.mivaro.mobile.yunxin.common.service.im.listener;

import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;

public interface ConnectEventListener {

    void onEvent(ConnectAction action, String errorMsg);
}
