package com.taobao.weex.common;

/** Stand-in for the Weex SDK (not served): a module told when its page goes. */
public interface Destroyable {
    void destroy();
}
