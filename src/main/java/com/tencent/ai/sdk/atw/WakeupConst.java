/*
 * Defines the integer codes used by wakeup: failure codes from 7000 to 7011, 0 for success, and
 * command codes.
 */
package com.tencent.ai.sdk.atw;

/**
 * 唤醒相关静态变量
 */

public class WakeupConst {

    /**
     * error code for wake up
     */
    public static final int AISDK_ERROR_WAKEUP_RECO_FAILED                                              = 7000;
    /**
     * These count up by one from the general failure 7000. Codes 7004 to 7010 are more specific
     * handle-creation failures.
     */
    public static final int AISDK_ERROR_WAKEUP_RECO_NOT_STARTED                                         = 7001;
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED                                = 7002;
    public static final int AISDK_ERROR_WAKEUP_RECO_MODULE_UNAVAILABLE                                  = 7003;
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL                         = 7004;
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_OTHER                   = 7005;
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_MISMATCH_MODEL_MD5     = 7006;
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_READ_MODEL_FAIL         = 7007;
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_MODEL_OR_CONFIG_FILE_NOT_EXIST = 7008;
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_UNSUPPORTED_PCM_FORMAT = 7009;
    public static final int AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_FAIL_CREATE_DECODER    = 7010;
    public static final int AISDK_ERROR_WAKEUP_RECO_FATAL                                               = 7011;

    /**
     * result code for wake up
     */
    public static final int AISDK_RESULT_CODE_WAKEUP_OK                                                 = 0;

    /**
     * The command codes reuse the error range: START is 7000, RESULT 7001, ERROR 7002 and CANCELED
     * 7003. A command and an error code can therefore share a value, so compare each only within
     * its own kind. The first three are not final and can be reassigned at runtime. CANCELED is
     * computed once, at class initialization, from START's initial value.
     */
    public static int AISDK_CMD_WAKEUP_RECO_START                                                       = AISDK_ERROR_WAKEUP_RECO_FAILED;
    public static int AISDK_CMD_WAKEUP_RECO_RESULT                                                      = AISDK_CMD_WAKEUP_RECO_START + 1;
    public static int AISDK_CMD_WAKEUP_RECO_ERROR                                                       = AISDK_CMD_WAKEUP_RECO_START + 2;
    public static final int AISDK_CMD_WAKEUP_RECO_CANCELED                                              = AISDK_CMD_WAKEUP_RECO_START + 3;
}
