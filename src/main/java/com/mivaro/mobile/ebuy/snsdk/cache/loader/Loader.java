/*
 * Contract for a loader that produces a Resource for a request key, delivers it into a Target and
 * reports through a Callback. start runs the load. The get methods cover the memory, disk and
 * network sources, decode turns network data into the resource, and isValid gates what is shown or
 * cached.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;

/**
 * 接口.
 */
public interface Loader<Target, Resource, Callback> {

    /**
     * 对获取到的数据进行 解码 操作
     */
    public Resource decode(NetResult netData);

    /**
     * 从磁盘/本地(assets/files)缓存中拉取资源
     */
    public Resource getFromDiskCache(String requestKey, ImageLoader.CacheType cacheType);

    /**
     * 从内存缓存中拉取资源
     */
    public Resource getFromMemoryCache(String requestKey, ImageLoader.CacheType cacheType);

    /**
     * Returns the raw NetResult; the callers shown check it for null and for isSuccess before
     * using its data.
     */
    public NetResult getFromNetServer(String requestKey, ImageLoader.CacheType cacheType);

    /**
     * 判断是否需要进行 加载 操作
     */
    public boolean isNeedLoad(String requestKey, Target target, Callback callback);

    /**
     * 验证资源是否正常可用
     */
    public boolean isValid(Resource result);

    /**
     * 回调到 界面处理 逻辑【主线程】
     */
    public void loadCallback(String requestKey, Target target, Callback callback, Resource result);

    /**
     * 回调到 界面处理 逻辑【主线程】
     */
    public boolean memoryCallback(String requestKey, Target target, Callback callback,
                                  Resource result);

    /**
     * 开始加载数据
     */
    public void start(String requestKey, Target target, Callback callback, ImageLoader.CacheType cacheType);
}
