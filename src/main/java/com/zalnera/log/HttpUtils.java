/*
 * Defines a serializable listener for an HTTP result, with success and failure methods and the
 * standard 200, 201 and 304 status codes as named constants.
 */
package com.zalnera.log;

import java.io.Serializable;
import java.net.HttpURLConnection;

public class HttpUtils {
    public interface HttpResultListener<T> extends Serializable {
        static final int OK = HttpURLConnection.HTTP_OK;
        static final int CREATED = HttpURLConnection.HTTP_CREATED;
        static final int NOT_MODIFY = HttpURLConnection.HTTP_NOT_MODIFIED;

        void onSuccess(T ret);

        void onFail(Throwable error);
    }

}
