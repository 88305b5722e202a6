package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * A success flag with its data.
 */
public class SimpleNetResult extends BasicNetResult {

    public SimpleNetResult(boolean isSuccess) {
        super(isSuccess);
    }

    /**
     * The listener gets this from getData(); it is null when left out.
     */
    public SimpleNetResult(boolean isSuccess, Object data) {
        super(isSuccess, data);
    }
}
