package com.huawei.hiai.common;

/**
 * A failure of the HiAI client: a bad argument (code 201 for a missing context) or a call made
 * where it may not be.
 */
public class AIRuntimeException extends RuntimeException {
    private final int errorCode;

    public AIRuntimeException(int errorCode) {
        super("HiAI error " + errorCode);
        this.errorCode = errorCode;
    }

    public AIRuntimeException(String message) {
        super(message);
        // -1 marks a failure that carries only a message and no HiAI error code.
        this.errorCode = -1;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
