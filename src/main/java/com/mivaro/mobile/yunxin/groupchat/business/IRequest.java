/*
 * Receives a request packet's header and body once the base checks pass.
 */
package com.mivaro.mobile.yunxin.groupchat.business;

import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;

import java.util.Map;

public interface IRequest {
    public void request(Header header, Map<String, ?> body);
}
