package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * A success flag with its data, or a failure with an error code and message.
 */
public class BasicNetResult implements SuningNetResult {

    private boolean success;

    private Object data;

    /**
     * dataType and errorCode stay 0 unless a failure constructor sets them.
     */
    private int dataType;

    private int errorCode;

    private String errorMessage;

    public BasicNetResult(boolean isSuccess) {
        this(isSuccess, null);
    }

    public BasicNetResult(boolean isSuccess, Object data) {
        this.success = isSuccess;
        this.data = data;
    }

    /**
     * A failure with the given message.
     */
    public BasicNetResult(String errorMessage) {
        // Error code 0 marks a failure that has no code.
        this(0, errorMessage);
    }

    /**
     * A failure with the given code and message.
     */
    public BasicNetResult(int errorCode, String errorMessage) {
        // Every failure constructor goes through here, so success is always false for them.
        this(false);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * A failure of the given data type, code and message.
     */
    public BasicNetResult(int dataType, int errorCode, String errorMessage) {
        // e.g. (2, 404, "x") gives a failure of type 2 with code 404 and message "x".
        this(errorCode, errorMessage);
        this.dataType = dataType;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public int getDataType() {
        return dataType;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "NetResult{success=" + success + ", data=" + data + ", dataType=" + dataType
                + ", errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
