package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.HttpInformationEntry;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

import java.io.IOException;

/**
 * Hands the response to the caller's handler after SNInstrumentation.processResponse has
 * recorded it (status, headers, length, the counting entity) into the request's entry.
 */
final class SNResponseHandler<T> implements ResponseHandler<T> {

    private final HttpInformationEntry info;
    private final ResponseHandler<? extends T> handler;

    SNResponseHandler(HttpInformationEntry info, ResponseHandler<? extends T> handler) {
        this.info = info;
        this.handler = handler;
    }

    @Override
    public T handleResponse(HttpResponse response) throws IOException {
        // processResponse runs first, and its result, not the raw response, goes to the handler,
        // so the body is read through the counting entity.
        return handler.handleResponse(SNInstrumentation.processResponse(response, info));
    }
}
