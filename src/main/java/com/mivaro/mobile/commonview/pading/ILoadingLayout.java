package com.mivaro.mobile.commonview.pading;

/**
 * 加载接口
 */
public interface ILoadingLayout {

    /**
     * 获取内容部分高度
     *
     * @return 内容高度
     */
    public int getContentHeight();

    /**
     * 加载状态
     */
    public enum State {
        /** 无状态 */
        NONE,
        /** 重置 */
        RESET,
        /** 下拉中 */
        PULL_TO_REFRESH,
        /** 松开即可刷新 */
        RELEASE_TO_REFRESH,
        /** 正在加载 */
        REFRESHING,
        /** 没有更多数据 */
        NO_MORE_DATA
    }

}
