package com.tencent.ai.sdk.utils;

/**
 * Engine error codes that OneShotSolution maps to init states or session errors.
 */
public class SdkErrorCode {
    /**
     * These codes run from 40001 to 40004, apart from ErrorCodes' range of 30001 to 30004.
     */
    public static final int INIT_ERROR = 40001;
    public static final int INIT_RESOURCE_ERROR = 40002;
    public static final int SESSION_ERROR = 40003;
    public static final int SESSION_ENGINE_ERROR = 40004;
}
