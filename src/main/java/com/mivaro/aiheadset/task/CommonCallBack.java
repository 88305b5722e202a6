/*
 * Receives the outcome of a network task: a parsed JSON response or an error.
 */
package com.mivaro.aiheadset.task;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import org.json.JSONObject;

public interface CommonCallBack {
    public void onNetResponse(JSONObject json);

    public void onNetErrorResponse(SuningNetError error);
}
