package com.tencent.ai.sdk.utils;

/**
 * 自定义加载so库接口，客户需要实现该接口，配合 @link{LibraryLoaderManager}
 */
public interface ILibraryLoader {
    /**
     * 需要加载的so库回调到该函数
     * @param libName so库名称
     * @return
     *      如果成功加载了so库，则返回true
     */
    boolean doLoadLibrary(String libName);
}
