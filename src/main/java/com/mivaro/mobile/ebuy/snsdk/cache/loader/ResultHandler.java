/*
 * Receives a finished load's resource together with its key, target and callback.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

/**
 * 加载结果处理接口
 */
public interface ResultHandler<Target, Resource, Callback> {

    void onResult(String key, Target target, Callback callback, Resource resource);

}
