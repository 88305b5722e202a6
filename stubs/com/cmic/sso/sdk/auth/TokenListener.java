package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/**
 * Stand-in for China Mobile's one-tap login SDK (not served): told the result of a request.
 */
public interface TokenListener {

    void onGetTokenComplete(JSONObject jsonObject);
}
