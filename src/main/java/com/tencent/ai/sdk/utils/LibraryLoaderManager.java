/*
 * Holds one process-wide ILibraryLoader that the app sets and native library loading code reads
 * back. The value is null until setLibraryLoaderAdapter is called. The instance is created lazily
 * on the first getInstance.
 */
package com.tencent.ai.sdk.utils;

/**
 * 自定义so库加载时需要用到的管理类
 */
public class LibraryLoaderManager {

    private static LibraryLoaderManager sInstance = null;
    private ILibraryLoader mLibraryLoaderAdapter;

    private  LibraryLoaderManager() {
    }

    public static LibraryLoaderManager getInstance() {
        if (null == sInstance) {
            synchronized (LibraryLoaderManager.class) {
                if (null == sInstance) {
                    sInstance = new LibraryLoaderManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * 获取自定义so库加载接口
     * @return 返回自定义so库加载接口
     */
    public ILibraryLoader getLibraryLoaderAdapter() {
        return this.mLibraryLoaderAdapter;
    }

    /**
     * 设置自定义so库加载接口
     * @param adapter 自定义so库加载接口
     */
    public void setLibraryLoaderAdapter(ILibraryLoader adapter) {
        // A new adapter replaces the previous one, and passing null clears it.
        this.mLibraryLoaderAdapter = adapter;
    }
}
