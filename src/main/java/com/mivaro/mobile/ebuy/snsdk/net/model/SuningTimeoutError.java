package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.TimeoutError;

/**
 * A timeout, telling whether it came while connecting or while reading.
 */
public class SuningTimeoutError extends TimeoutError {

    /** 1: connect timeout, 2: socket (read) timeout */
    public int errorType;

    /**
     * The value is stored without any check.
     */
    public SuningTimeoutError(int errorType) {
        this.errorType = errorType;
    }
}
