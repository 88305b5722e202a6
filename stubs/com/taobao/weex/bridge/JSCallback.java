package com.taobao.weex.bridge;

/** Stand-in for the Weex SDK (not served): the page's callback for a module call. */
public interface JSCallback {
    void invoke(Object data);
}
