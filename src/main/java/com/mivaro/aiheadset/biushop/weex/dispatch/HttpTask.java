/*
 * Unit of work for HttpManager: the caller sets url and callback, and the dispatcher fills in
 * response.
 */
package com.mivaro.aiheadset.biushop.weex.dispatch;

/**
 * 自定义weex网络处理任务
 */
public class HttpTask {
    public String url;
    public HttpResponse2 response;
    public HttpCallback callback;
}
