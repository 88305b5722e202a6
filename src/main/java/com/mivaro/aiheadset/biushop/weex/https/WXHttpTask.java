/*
 * A plain holder that pairs a URL with its listener and response.
 */
package com.mivaro.aiheadset.biushop.weex.https;

public class WXHttpTask {

    public String url;

    public WXRequestListener requestListener;

    public WXHttpResponse response;
}
