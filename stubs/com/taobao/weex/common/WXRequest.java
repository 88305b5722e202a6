package com.taobao.weex.common;

import java.util.Map;

/** Stand-in for the Weex SDK (not served): a page's network request. */
public class WXRequest {
    public Map<String, String> paramMap;
    public String url;
    public String method;
}
