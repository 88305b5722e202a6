package com.tencent.ai.sdk.atw;

/**
 * ATW 结果、错误回调接口
 */
public interface IAtwListener {
    /**
     * ATW 错误回调
     */
    void onAtwError(WakeupError error);

    /**
     * ATW 初始化完成回调
     * @param result 是否初始化正确
     */
    void onAtwInited(boolean result, int errCode);

    /**
     * ATW 唤醒成功回调
     */
    void onAtwWakeup(WakeupRsp iWvwRst);
}
