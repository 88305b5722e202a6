/*
 * Receives a request's outcome: the failure's IOException or the response body text.
 */
package com.mivaro.aiheadset.utils;

import java.io.IOException;

public interface HttpCallback {
    void onFailure(IOException e);
    void onSuccess(String message) throws IOException ;
}
