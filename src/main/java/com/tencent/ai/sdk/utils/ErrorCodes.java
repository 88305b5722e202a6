package com.tencent.ai.sdk.utils;

/**
 * Engine error codes that TrSolution maps to init states or semantic errors.
 */
public class ErrorCodes {
    /**
     * These codes run from 30001 to 30004, apart from SdkErrorCode's range of 40001 to 40004.
     */
    public static final int INIT_ERROR = 30001;
    public static final int ENGINE_ERROR = 30002;
    public static final int VOICE_STREAM_ERROR = 30003;
    public static final int NETWORK_ERROR = 30004;
}
