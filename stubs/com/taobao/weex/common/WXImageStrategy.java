package com.taobao.weex.common;

/** Stand-in for the Weex SDK (not served): how an image is to be shown. */
public class WXImageStrategy {
}
