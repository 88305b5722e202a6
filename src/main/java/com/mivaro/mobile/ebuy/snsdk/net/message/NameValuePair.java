package com.mivaro.mobile.ebuy.snsdk.net.message;

/**
 * One request parameter: a name and its value.
 */
public interface NameValuePair {

    String getName();

    /**
     * May be null; the file upload sends a null value as an empty field.
     */
    String getValue();
}
