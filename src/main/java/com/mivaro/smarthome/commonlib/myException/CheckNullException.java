package com.mivaro.smarthome.commonlib.myException;

/**
 * 必需的对象为空(如presenter的view已被回收)
 */
public class CheckNullException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it; the message is its only detail.
     */
    public CheckNullException(String message) {
        super(message);
    }
}
