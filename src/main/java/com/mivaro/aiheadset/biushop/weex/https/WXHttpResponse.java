package com.mivaro.aiheadset.biushop.weex.https;

/**
 * 功能:weex http 返回数据对象
 */
public class WXHttpResponse {

    /**
     * Status code of the response.
     */
    public int code;

    /**
     * Raw response body bytes.
     */
    public byte[] data;
}
