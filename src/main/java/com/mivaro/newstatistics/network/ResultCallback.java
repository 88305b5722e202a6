/*
 * Outcome hooks for postAsync; onFailure receives the map that was posted.
 */
package com.mivaro.newstatistics.network;

import java.util.Map;

public interface ResultCallback {
    void onSuccess();

    void onFailure(Map params);
}
