package com.taobao.weex.common;

/** Stand-in for the Weex SDK (not served): the answer to a WXRequest. */
public class WXResponse {
    public String statusCode;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
}
