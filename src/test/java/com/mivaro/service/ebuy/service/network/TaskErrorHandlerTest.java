package com.mivaro.service.ebuy.service.network;

import static org.junit.Assert.assertEquals;

import com.android.volley.VolleyError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import org.apache.http.conn.HttpHostConnectException;
import org.junit.Test;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

public class TaskErrorHandlerTest {

    /**
     * The cause sits inside a VolleyError inside a SuningNetError, the nesting the handler looks
     * into.
     */
    private static SuningNetError failed(Throwable cause) {
        return new SuningNetError(new VolleyError(cause));
    }

    @Test
    public void networkCausesMapToTheirCodes() {
        // A null error maps to unknown, with no exception.
        assertEquals(TaskErrorHandler.ERROR_UNKNOWN, TaskErrorHandler.handleTaskError(null));
        assertEquals(TaskErrorHandler.ERROR_UNKNOWN_HOST, TaskErrorHandler.handleTaskError(failed(new UnknownHostException("x"))));
        assertEquals(TaskErrorHandler.ERROR_SOCKET_EXCEPTION, TaskErrorHandler.handleTaskError(failed(new SocketException())));
        assertEquals(TaskErrorHandler.ERROR_CONNECT_EXCEPTION, TaskErrorHandler.handleTaskError(failed(new ConnectException())));
        // HttpHostConnectException extends ConnectException, which extends SocketException.
        // Getting distinct codes means the most specific type has to be checked first.
        assertEquals(TaskErrorHandler.ERROR_HTTP_HOST_CONNECT_EXCEPTION,
                TaskErrorHandler.handleTaskError(failed(new HttpHostConnectException(new ConnectException(), null))));
        // An error with no cause also maps to unknown.
        assertEquals(TaskErrorHandler.ERROR_UNKNOWN, TaskErrorHandler.handleTaskError(new SuningNetError(new VolleyError())));
    }
}
