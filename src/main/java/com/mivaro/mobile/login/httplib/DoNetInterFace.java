package com.mivaro.mobile.login.httplib;

/**
 * 用户资料接口的结果回调
 */
public interface DoNetInterFace {

    /**
     * 请求成功
     *
     * @param result 应答内容（可为 null）
     */
    void getSuccess(String result);

    /**
     * 请求失败
     *
     * @param desc 失败描述
     */
    void getFail(String desc);
}
