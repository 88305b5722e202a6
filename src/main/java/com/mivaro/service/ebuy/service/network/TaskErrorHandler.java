/*
 * Turns a network error into a single int code. A status code of 100 or more is passed through, a
 * timeout is split into connect and socket timeouts, and other failures are classified by the type
 * of the error's cause. A null error, a missing cause or an unlisted cause type yields
 * ERROR_UNKNOWN.
 */
package com.mivaro.service.ebuy.service.network;

import com.android.volley.VolleyError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningTimeoutError;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;

public class TaskErrorHandler {

    public static final int ERROR_UNKNOWN = 100;
    public static final int ERROR_UNKNOWN_HOST = 101;
    public static final int ERROR_CONNECT_TIMEOUT = 102;
    public static final int ERROR_SOCKET_TIMEOUT = 103;
    public static final int ERROR_SOCKET_EXCEPTION = 104;
    public static final int ERROR_HTTP_HOST_CONNECT_EXCEPTION = 105;
    public static final int ERROR_CONNECT_EXCEPTION = 199;

    public static int handleTaskError(SuningNetError netError) {
        if (null == netError) {
            return ERROR_UNKNOWN;
        }

        // 非网络错误
        if (netError.statusCode >= 100) {
            return netError.statusCode;
        }

        // 网络错误
        VolleyError error = netError.error;
        if (error instanceof SuningTimeoutError) {
            SuningTimeoutError se = (SuningTimeoutError) error;
            // errorType 1 gives the connect timeout code, and every other value gives the socket
            // timeout code.
            if (se.errorType == 1) {
                return ERROR_CONNECT_TIMEOUT; // 连接超时
            } else {
                return ERROR_SOCKET_TIMEOUT;  // SOCKET超时
            }
        }

        Throwable cause = error.getCause();
        if (null == cause) {
            return ERROR_UNKNOWN;
        }

        // Subclasses are tested first: HttpHostConnectException extends ConnectException, which
        // extends SocketException, so moving a broader check up would hide the narrower codes.
        if (cause instanceof UnknownHostException) {
            return ERROR_UNKNOWN_HOST; // 域名解析失败
        } else if (cause instanceof HttpHostConnectException) {
            return ERROR_HTTP_HOST_CONNECT_EXCEPTION; // 路由不可达
        } else if (cause instanceof ConnectException) {
            return ERROR_CONNECT_EXCEPTION; // 连接异常
        } else if (cause instanceof SocketException) {
            return ERROR_SOCKET_EXCEPTION; // SOCKET异常
        }

        return ERROR_UNKNOWN;
    }
}
