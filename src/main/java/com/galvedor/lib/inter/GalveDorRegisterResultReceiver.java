package com.galvedor.lib.inter;

/**
 * 推送注册接收类
 */

public interface GalveDorRegisterResultReceiver {

    /**
     * 方法名称: onPushRegisterSuccess <br>
     * 功能概述: 注册推送服务成功回调方法 <br>
     * 输入参数: pushToken
     */
    void onPushRegisterSuccess(String pushToken);

    /**
     * 方法名称: onPushRegisterFailure <br>
     * 功能概述: 注册推送服务失败回调方法 <br>
     * 输入参数: errorCode:错误码, errorMsg:错误信息
     */
    void onPushRegisterFailure(String errorCode, String errorMsg);

}
