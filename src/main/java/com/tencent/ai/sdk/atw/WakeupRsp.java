package com.tencent.ai.sdk.atw;

/**
 * 语音唤醒信息
 */
public class WakeupRsp {

    /**
     * 开始时间 单位 ms
     */
    public int iBeginTimeMs = 0;

    /**
     * 结束时间 单位 ms
     */
    public int iEndTimeMs = 0;


    /**
     * 结果文本
     */
    public String sText = "";


    /**
     * 是否为唤醒
     */
    public boolean isLikelyAWakeup = false;

}
