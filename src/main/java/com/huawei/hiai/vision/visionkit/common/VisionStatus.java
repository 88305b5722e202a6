package com.huawei.hiai.vision.visionkit.common;

/**
 * The enum {@code VisionStatus} describes the API result status.
 */
public enum  VisionStatus {
    /**
     * OK
     */
    STATUS_OK,

    /**
     * Unknown error
     */
    STATUS_ERROR_UNKNOWN,

    /**
     * Disconnected
     */
    STATUS_ERROR_DISCONNECTED,

    /**
     * Unsupported
     */
    STATUS_ERROR_UNSUPPORTED;
}
