package com.mivaro.bluetooth;

/**
 * onRangeChanged supplies the min and max that later onProgress values relate to. Failures arrive
 * as integer error codes.
 */
public interface ConnectionCallback2 {
    /**
     * 进度范围改变
     *
     * @param min 最小进度值
     * @param max 最大进度值
     */
    void onRangeChanged(int min, int max);

    /**
     * 任务进度
     *
     * @param newProgress 当前进度值
     * @param range       进度范围
     */
    void onProgress(int newProgress, int range);


    /**
     * 开始时
     */
    void onOpen();

    /**
     * 关闭时
     */
    void onClose();

    /**
     * 取消时
     */
    void onCancel();

    /**
     * 发生异常
     *
     * @param error 错误码
     */
    void onError(int error);


}
