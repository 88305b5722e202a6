/*
 * Handler that holds its target only through a weak reference, so queued messages do not keep the
 * target alive. It forwards each message to the target through whichever callback interface the
 * target implements.
 */
package com.mivaro.aiheadset.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用 Handler
 *
 */
public class WeakHandler<T> extends Handler {
    private WeakReference<T> reference;

    public WeakHandler(T t) {
        super();
        this.reference = new WeakReference<>(t);
    }

    public WeakHandler(Looper looper, T t) {
        super(looper);
        this.reference = new WeakReference<>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the target is collected, get() returns null and the message is dropped; a target
        // implementing both interfaces receives only handleMessage.
        T t = reference.get();
        if (t instanceof Callback) {
            ((Callback) t).handleMessage(msg);
        } else if (t instanceof MessageCallback) {
            ((MessageCallback) t).onMessage(msg);
        }
    }

    public void quit() {
        Looper looper = getLooper();
        // Only background loopers are quit; the main looper is left running.
        if (looper != null && looper != Looper.getMainLooper()) {
            looper.quit();
        }
    }

    public interface Callback {
        void handleMessage(Message msg);
    }

    public interface MessageCallback {
        void onMessage(Message msg);
    }
}
