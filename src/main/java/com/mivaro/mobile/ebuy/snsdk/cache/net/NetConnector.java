package com.mivaro.mobile.ebuy.snsdk.cache.net;

public interface NetConnector {
    /**
     * @param url
     * @return 网络请求结果，连接异常时为null
     */
    NetResult connect(String url);
}
