/*
 * Callbacks through which the tasks deliver a JSON reply or an error.
 */
package com.mivaro.aiheadset.net;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import org.json.JSONObject;

public interface ResponseListener {
    void onSuccess(JSONObject response);
    void onError(SuningNetError error);
}
