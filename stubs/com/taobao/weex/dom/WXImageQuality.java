package com.taobao.weex.dom;

/** Stand-in for the Weex SDK (not served). */
public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
