package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * The error a net task gets when its request fails.
 */
public class SuningNetError extends Exception {

    public static final int ERROR_OTHER = 0;
    public static final int ERROR_TIMEOUT = 1;
    public static final int ERROR_SERVER = 2;
    public static final int ERROR_NOT_LOGIN = 3;
    public static final int ERROR_NO_CONNECTION = 4;
    public static final int ERROR_PARSE = 5;

    /** what went wrong: 1 timeout, 2 HTTP status, 3 not logged in, 4 no network, 5 bad body, 0 other */
    public int errorType;

    /** the HTTP status of the reply, or -1 when there was none */
    public int statusCode = -1;

    public VolleyError error;

    public SuningNetError(VolleyError error) {
        // A null error gives a null message and cause, type ERROR_OTHER and status -1.
        super(error == null ? null : error.getMessage(), error == null ? null : error.getCause());
        this.error = error;
        if (error == null) {
            return;
        }
        if (error.networkResponse != null) {
            statusCode = error.networkResponse.statusCode;
        }
        // The typed checks come before the networkResponse test, so a not-login, timeout or parse
        // error that has a reply is not reported as ERROR_SERVER.
        if (error instanceof NotLoginError) {
            errorType = ERROR_NOT_LOGIN;
        } else if (error instanceof NoConnectionError) {
            errorType = ERROR_NO_CONNECTION;
        } else if (error instanceof TimeoutError) {
            errorType = ERROR_TIMEOUT;
        } else if (error instanceof ParseError) {
            errorType = ERROR_PARSE;
        } else if (error.networkResponse != null) {
            errorType = ERROR_SERVER;
        } else {
            errorType = ERROR_OTHER;
        }
    }

    /**
     * Built without a VolleyError: error stays null and statusCode stays -1.
     */
    public SuningNetError(int errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        return "SuningNetError{errorType=" + errorType + ", statusCode=" + statusCode + ", error=" + error + "}";
    }
}
