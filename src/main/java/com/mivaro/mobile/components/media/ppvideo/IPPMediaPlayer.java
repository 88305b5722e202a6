package com.mivaro.mobile.components.media.ppvideo;

/**
 * 视频播放功能接口
 */
public interface IPPMediaPlayer {

    /**
     * 未开启状态
     */
    int STATUS_NONE = -1;

    /**
     * 暂停状态
     */
    int STATUS_PAUSE = 1;

    /**
     * 异常状态
     */
    int STATUS_ERROR = 2;

    /**
     * 缓冲
     */
    int STATUS_LOADING = 3;

    /**
     * 播放中
     */
    int STATUS_PLAYING = 4;

    /**
     * 播放完成
     */
    int STATUS_COMPLETED = 5;

    /**
     * 视频状态变化监听器
     */
    interface OnVideoStatusChangeListener {
        /**
         * status is one of the STATUS_* values above; STATUS_NONE is -1, meaning not started, and
         * no status uses 0.
         */
        void onVideoStatusChanged(int status);
    }

    /**
     * 视频长度以及当前播放位置变化回调
     */
    interface OnVideoProgressChangeListener {

        /**
         * @param progress 当前进度
         */
        void onProgressChanged(int progress);

    }

    /***
     * 播放错误监听器
     */
    interface OnErrorListener {
        /**
         * @param what  错误种类
         * @param extra 额外信息
         * @return 是否已处理此种类错误
         */
        boolean onError(int what, int extra);
    }

    /**
     * 播放完成监听器
     */
    interface OnCompletionListener {
        /**
         * 播放完成
         */
        void onCompletion();
    }

    /**
     * 监听播放准备完成
     */
    interface OnPreparedListener {
        /**
         * 准备完成
         */
        void onPrepared();
    }

}
