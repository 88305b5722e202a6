package com.taobao.weex.common;

/** Stand-in for the Weex SDK (not served). */
public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
