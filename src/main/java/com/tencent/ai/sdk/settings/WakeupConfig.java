/*
 * Defines wakeup config keys, the string values for the buffer upload network key, and wakeup
 * error codes. The keys sit in the 7000 to 7999 range, and the error codes also start at 7000, so
 * a number has meaning only together with whether it is used as a key or as an error.
 */
package com.tencent.ai.sdk.settings;

public class WakeupConfig {

    private static final int AISDK_CONFIG_WAKEUP_BEGIN  = 7000;   //唤醒配置开始
    /**
     * Keys run from 7001 to 7007, counted up from the start of the range.
     */
    public static final int AISDK_CONFIG_WAKEUP_TIMEOUT  = AISDK_CONFIG_WAKEUP_BEGIN + 1; //唤醒超时
    public static final int AISDK_CONFIG_WAKEUP_SAVE_SPEECH = AISDK_CONFIG_WAKEUP_BEGIN + 2; //是否保存唤醒数据
    
    public static final int AISDK_CONFIG_WAKEUP_BUFFER_SAVING_ENABLED = AISDK_CONFIG_WAKEUP_BEGIN + 3;//是否保存唤醒词
    public static final int AISDK_CONFIG_WAKEUP_BUFFER_SAVING_PATH = AISDK_CONFIG_WAKEUP_BEGIN + 4; //保存唤醒词的路径
    public static final int AISDK_CONFIG_WAKEUP_BUFFER_MAX_FILE_SIZE = AISDK_CONFIG_WAKEUP_BEGIN + 5; //保存唤醒buffer的最大size
    public static final int AISDK_CONFIG_WAKEUP_BUFFER_CONTROL = AISDK_CONFIG_WAKEUP_BEGIN + 6; //存储唤醒词行为的控制
    public static final int AISDK_CONFIG_WAKEUP_MODEL_MD5 = AISDK_CONFIG_WAKEUP_BEGIN + 7; //唤醒词模型文件的MD5
    
    private static final int AISDK_CONFIG_WAKEUP_END = 7999;   //唤醒配置结束
    /**
     * Counted back from the end, 7999 - 1 = 7998, so it stays clear of the keys counted upward
     * from 7000.
     */
    public static final int AISDK_CONFIG_WAKEUP_BUFFER_UPLOAD_NETWORK_TYPE = AISDK_CONFIG_WAKEUP_END - 1;//上传的存储唤醒词的网络类型，取值：AISDK_CONFIG_VALUE_WAKEUP_BUFFER_NETWORK_*

    /**
     * Values "0" to "3" are strings, to be compared with equals.
     */
    public static final String AISDK_CONFIG_VALUE_WAKEUP_BUFFER_NETWORK_NO_UPLOADING = "0";// 不上传
    public static final String AISDK_CONFIG_VALUE_WAKEUP_BUFFER_NETWORK_ONLY_WIFI = "1";// 仅在Wi-Fi下上传
    public static final String AISDK_CONFIG_VALUE_WAKEUP_BUFFER_NETWORK_ONLY_4G = "2";// 仅4G下上传
    public static final String AISDK_CONFIG_VALUE_WAKEUP_BUFFER_NETWORK_BOTH_WIFI_AND_4G = "3";// Wi-Fi和4G下都可上传
    
    /**
     * Base for the error codes below, which run from 7000 to 7011.
     */
    public static final int AISDK_ERROR_WAKEUP_RECO_FAILED = 7000;                                 // 离线唤醒失败

    public static final int AISDK_ERROR_WAKEUP_RECO_NOT_STARTED = AISDK_ERROR_WAKEUP_RECO_FAILED + 1;    // 离线唤醒未启动
    /**
     * Declared out of numeric order: this one is 7003, while the next line is 7002.
     */
    public static final int AISDK_ERROR_WAKEUP_RECO_MODULE_UNAVAILABLE = AISDK_ERROR_WAKEUP_RECO_FAILED + 3;    // 离线唤醒本地模块异常
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED = AISDK_ERROR_WAKEUP_RECO_FAILED + 2;    // 创建唤醒句柄失败
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL = AISDK_ERROR_WAKEUP_RECO_FAILED + 4;    // 创建唤醒句柄失败 （具体原因）

    /**
     * The detail codes run from 7005 to 7010 in declaration order, one for each listed cause.
     */
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_OTHER = AISDK_ERROR_WAKEUP_RECO_FAILED + 5;   // 未知错误
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_MISMATCH_MODEL_MD5 = AISDK_ERROR_WAKEUP_RECO_FAILED + 6;   // 模型正确性校验失败
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_READ_MODEL_FAIL = AISDK_ERROR_WAKEUP_RECO_FAILED + 7;    // 模型文件读取失败
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_MODEL_OR_CONFIG_FILE_NOT_EXIST = AISDK_ERROR_WAKEUP_RECO_FAILED + 8;    // 模型文件或工作目录文件不存在
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_UNSUPPORTED_PCM_FORMAT = AISDK_ERROR_WAKEUP_RECO_FAILED + 9;    // 不支持的PCM格式
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_FAIL_CREATE_DECODER = AISDK_ERROR_WAKEUP_RECO_FAILED + 10;    //  创建解码器失败
    /**
     * Last error code, 7000 + 11 = 7011.
     */
    public static final int AISDK_ERROR_WAKEUP_RECO_FATAL = AISDK_ERROR_WAKEUP_RECO_FAILED + 11; 

}
