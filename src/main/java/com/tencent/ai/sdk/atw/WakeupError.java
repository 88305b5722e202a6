package com.tencent.ai.sdk.atw;

/**
 * 语音唤醒错误类型
 *
 */
public class WakeupError {

    /**
     * 唤醒错误码
     */
    public int errorCode = 0;

    /**
     * 唤醒错误信息
     */
    public String errMsg = "";
}
