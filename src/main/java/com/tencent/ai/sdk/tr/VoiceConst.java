/*
 * Numeric error, result and command codes for offline and online recognition. Offline command
 * codes run from 5000 to 5008 and online ones from 6000 to 6014. Both series use the same order
 * for start, speech start, speech end, result, intermediate result, volume, cancel, timeout and
 * error, and the online series adds codes from 6009 onward.
 */
package com.tencent.ai.sdk.tr;

public class VoiceConst {

    /**
     * Error codes reuse the numbers 5000 to 5002 and 6000 to 6001 that also mark commands, so a
     * code has to be read together with whether it arrived as an error or as a command.
     */
    private static final int SRSDK_ERROR_OFFLINE_RECO_NOT_STARTED = 5000;
    private static final int SRSDK_ERROR_OFFLINE_RECO_CREATE_HANDLE_FAILED = 5001;
    private static final int SRSDK_ERROR_OFFLINE_RECO_NOT_FIND_FAILED  = 5002;
    public static final int AISDK_ERROR_ONLINE_RECO_NOT_STARTED = 6000;
    public  static final int AISDK_ERROR_ONLINE_RECO_CREATE_HANDLE_FAILED = 6001;
    
    private static final int AISDK_RESULT_CODE_ONLINE_OK  = 0;

    /**
     * 因为唤醒服务被暂停或销毁而被迫取消本次识别请求
     */
    private static final int AISDK_RESULT_CODE_ONLINE_CANCELED_BY_WAKEUP = 1;

    public static final int AISDK_CMD_OFFLINE_RECO_START               = 5000;
    public static final int AISDK_CMD_OFFLINE_RECO_SPEECH_START        = 5001;
    public static final int AISDK_CMD_OFFLINE_RECO_SPEECH_END          = 5002;
    public static final int AISDK_CMD_OFFLINE_RECO_RESULT              = 5003;
    public static final int AISDK_CMD_OFFLINE_RECO_INTERMEDIATE_RESULT = 5004;
    public static final int AISDK_CMD_OFFLINE_RECO_DATA_VOLUME         = 5005;
    public static final int AISDK_CMD_OFFLINE_RECO_CANCELED            = 5006;
    public static final int AISDK_CMD_OFFLINE_RECO_TIMEOUT             = 5007;
    public static final int AISDK_CMD_OFFLINE_RECO_ERROR               = 5008;
    
    /**
     * Each online command here is its offline counterpart plus 1000; for example, the result
     * command is 5003 offline and 6003 online.
     */
    public static final int AISDK_CMD_ONLINE_RECO_START               = 6000;
    public static final int AISDK_CMD_ONLINE_RECO_SPEECH_START        = 6001;
    public static final int AISDK_CMD_ONLINE_RECO_SPEECH_END          = 6002;
    public static final int AISDK_CMD_ONLINE_RECO_RESULT              = 6003;
    public static final int AISDK_CMD_ONLINE_RECO_INTERMEDIATE_RESULT = 6004;
    public static final int AISDK_CMD_ONLINE_RECO_DATA_VOLUME         = 6005;
    public static final int AISDK_CMD_ONLINE_RECO_CANCELED            = 6006;
    public static final int AISDK_CMD_ONLINE_RECO_TIMEOUT             = 6007;
    public static final int AISDK_CMD_ONLINE_RECO_ERROR               = 6008;

    // Reco Error 在线识别音频通道长时间没有检测到有效语音数据，之后会被取消
    public  static final int AISDK_CMD_ONLINE_RECO_SPEECH_TIMEOUT     = 6009;

    // 全闭环模式结束
    public static final int AISDK_CMD_ONLINE_RECO_FULL_MODE_FINISHED = 6010;

    /**
     *  全闭环模式下长时间没有语音输入
     */
    public static final int AISDK_CMD_ONLINE_RECO_LOCAL_SIL_TIMEOUT = 6011;

    public  static final int AISDK_CMD_ONLINE_RECO_INIT_STREAM_CLOUD_SUCCESS = 6012;
    public  static final int AISDK_CMD_ONLINE_RECO_INIT_STREAM_CLOUD_FAILURE = 6013;

    public  static final int AISDK_CMD_ONLINE_RECO_ONESHOT_SHORT_MODE_TIMEOUT = 6014;
}
