package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.VolleyError;

import java.util.Map;

/**
 * The server answered that the request needs a logged-in user (header passport.login.flag).
 */
public class NotLoginError extends VolleyError {

    /** 1: login needed, 2: login needed with an errorCode and a snapshotId */
    public final int code;

    /**
     * The reply's headers; may be null.
     */
    public final Map<String, String> headers;

    public NotLoginError(int code, Map<String, String> headers) {
        // A header value v gives "passport.login.flag: v". Null headers or a missing header give
        // "passport.login.flag: null".
        super("passport.login.flag: " + (headers == null ? null : headers.get("passport.login.flag")));
        this.code = code;
        this.headers = headers;
    }
}
