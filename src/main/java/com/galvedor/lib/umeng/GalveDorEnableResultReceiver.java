package com.galvedor.lib.umeng;

/**
 * GalveDor Push 开启推送结果回调接口
 */
public interface GalveDorEnableResultReceiver {

    /**
     * 启用推送回调接口
     *
     * @param code 错误码
     * @param msg  错误消息
     */
    void onPushEnableFailure(String code, String msg);

    /**
     * 启用推送回调接口
     */
    void onPushEnableSuccess();
}
