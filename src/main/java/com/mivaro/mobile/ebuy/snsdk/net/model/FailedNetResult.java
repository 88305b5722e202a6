package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * A net result that may also carry the data type of the failed request.
 */
public class FailedNetResult extends BasicNetResult {

    /**
     * The boolean constructors still allow success true; only the message and code constructors
     * make a failure.
     */
    public FailedNetResult(boolean isSuccess) {
        super(isSuccess);
    }

    public FailedNetResult(boolean isSuccess, Object data) {
        super(isSuccess, data);
    }

    public FailedNetResult(String errorMessage) {
        super(errorMessage);
    }

    public FailedNetResult(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public FailedNetResult(int dataType, int errorCode, String errorMessage) {
        super(dataType, errorCode, errorMessage);
    }
}
