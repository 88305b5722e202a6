package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/** Stand-in for the Weex SDK (not served): a native module, bound to the page instance that uses it. */
public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
