/*
 * Base for proxy handlers that log a call before forwarding it. Each invoke asks the subclass to
 * turn the arguments into a MetricRecord, buffers it in EventBuffer when it is non-null, and then
 * invokes the same method on the wrapped target. Exceptions from the target come back out either
 * as the original throwable, when ViewUtils2.isDeclaredException accepts it for that method, or as
 * a RuntimeException carrying its message and cause.
 */
package com.mivaro.mmds.view;

import android.text.TextUtils;

import com.mivaro.mmds.EventBuffer;
import com.mivaro.mmds.MetricRecord;
import com.mivaro.mmds.ViewUtils2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class TrackingInvocationHandler implements InvocationHandler {

    private Object target;

    public TrackingInvocationHandler(Object target) {
        this.target = target;
    }

    //事件记录
    protected abstract MetricRecord createEvent(Object[] args);

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        //对象的事件创建为record
        MetricRecord metricRecord = createEvent(args);
        // The record is buffered before the target runs, so it is kept even when the target
        // throws.
        if (metricRecord != null) {
            //将记录缓存进buffer
            EventBuffer.getInstance().add(metricRecord);
        }
        return invokeTarget(method, args);
    }

    private Object invokeTarget(Method method, Object[] args) {
        Object result = null;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException exc) {
            //处理异常
            Throwable t = exc.getTargetException();
            if (t != null) {
                if (ViewUtils2.isDeclaredException(method, t)) {
                    throw TrackingInvocationHandler.<RuntimeException>sneakyThrow(t);
                }
                RuntimeException runtimeException;
                if (!TextUtils.isEmpty(t.getMessage())) {
                    // The message-only constructor leaves the cause unset, which is what allows
                    // initCause below. A constructor that had already set a cause would make
                    // initCause throw IllegalStateException.
                    runtimeException = new RuntimeException(t.getMessage());
                } else {
                    runtimeException = new RuntimeException();
                }
                runtimeException.initCause(t);
                // An exception thrown from this catch block is not caught by the Throwable clause
                // below, since sibling catch clauses never catch each other's throws.
                throw runtimeException;
            } else {
                RuntimeException runtimeException;
                if (!TextUtils.isEmpty(exc.getMessage())) {
                    runtimeException = new RuntimeException(exc.getMessage());
                } else {
                    runtimeException = new RuntimeException();
                }
                runtimeException.initCause(exc);
                throw runtimeException;
            }
        } catch (Throwable ex) {
            // Reached when the reflective call itself fails, for example with
            // IllegalAccessException or IllegalArgumentException, rather than through the target
            // throwing.
            if (!ViewUtils2.isDeclaredException(method, ex)) {
                RuntimeException runtimeException;
                if (!TextUtils.isEmpty(ex.getMessage())) {
                    runtimeException = new RuntimeException(ex.getMessage());
                } else {
                    runtimeException = new RuntimeException();
                }
                runtimeException.initCause(ex);
                throw runtimeException;
            } else {
                throw TrackingInvocationHandler.<RuntimeException>sneakyThrow(ex);
            }
        }
        return result;
    }

    //不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast to T a no-op, so any throwable, checked or not, leaves
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
