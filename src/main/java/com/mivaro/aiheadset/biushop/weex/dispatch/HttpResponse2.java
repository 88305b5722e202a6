/*
 * Status code and raw body of one dispatcher HTTP call, kept on HttpTask.response.
 */
package com.mivaro.aiheadset.biushop.weex.dispatch;

/**
 * 自定义weex网络回应
 */
public class HttpResponse2 {
    public int statusCode; //>= 300 表示http失败
    public byte[] body;

}
