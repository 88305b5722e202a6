package com.mivaro.mobile.ebuy.snsdk.net.model;

/**
 * What a net task hands to its result listener.
 */
public interface SuningNetResult {

    /**
     * When false, getErrorCode() and getErrorMessage() say why.
     */
    boolean isSuccess();

    Object getData();

    int getDataType();

    int getErrorCode();

    String getErrorMessage();
}
