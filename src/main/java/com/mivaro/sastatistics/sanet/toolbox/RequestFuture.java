package com.mivaro.sastatistics.sanet.toolbox;

import com.mivaro.sastatistics.sanet.Request;
import com.mivaro.sastatistics.sanet.VolleyError;
import com.mivaro.sastatistics.sanet.Response2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A Future that represents the result of a {@link Request}.
 * 
 * You can either block to obtain the result using {@link #get()} or pass this
 * object in as either the Listener or ErrorListener to a Request object.
 * 
 * If you have passed this object as a listener to a Request, you must call
 * {@link Request#cancel()} to prevent the requesting thread
 * from being blocked indefinitely.
 * 
 * If the request fails, {@link #get()} throws an {@link ExecutionException}
 * wrapping the {@link VolleyError}.
 */
public class RequestFuture<T> implements Response2.Listener<T>, Response2.ErrorListener,
        Future<T> {

    /**
     * done, not a non-null result, marks that a value arrived, because the delivered result may
     * itself be null.
     */
    private boolean done = false;
    private T result;
    private VolleyError error;
    private Request<?> request;

    private RequestFuture() {
    }

    /**
     * Creates a new RequestFuture for use with a Request.
     */
    public static <E> RequestFuture<E> create() {
        return new RequestFuture<E>();
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        // With no request attached there is nothing to cancel, so false is returned.
        if (request == null) {
            return false;
        }

        if (!isDone()) {
            request.cancel();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            // doGet(null) waits with no time limit, so a TimeoutException here is treated as
            // impossible.
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // The timeout is converted to milliseconds, e.g. 2 SECONDS becomes 2000. Zero or less
        // checks the state once without waiting.
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    private synchronized T doGet(Long timeoutMs)
            throws InterruptedException, ExecutionException, TimeoutException {
        // An error wins over a result. Checking before waiting returns at once if the outcome is
        // already known.
        if (error != null) {
            throw new ExecutionException(error);
        }

        if (done) {
            return result;
        }

        if (timeoutMs == null) {
            wait(0);
        } else if (timeoutMs > 0) {
            wait(timeoutMs);
        }

        // State is checked again after waiting. Neither an error nor a result means the wait ran
        // out.
        if (error != null) {
            throw new ExecutionException(error);
        }
        if (done) {
            return result;
        }
        throw new TimeoutException();
    }

    @Override
    public boolean isCancelled() {
        if (request == null) {
            return false;
        }
        return request.isCanceled();
    }

    @Override
    public synchronized boolean isDone() {
        // An error or a cancelled request also counts as done, so cancel() returns false after
        // either.
        return done || error != null || isCancelled();
    }

}
