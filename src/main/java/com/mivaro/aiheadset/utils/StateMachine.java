/*
 * Holds the current value of an enum state and notifies a single listener whenever the state
 * actually changes. The field updates at once on the caller's thread. When shouldSync is true and
 * the caller is not on the handler's looper thread, the notification is packed into a Bundle and
 * delivered later through onMessage. In every other case the listener is called directly on the
 * calling thread.
 */
package com.mivaro.aiheadset.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.MainThread;

public class StateMachine<T extends Enum<T>> implements WeakHandler.MessageCallback {
    private T state;
    private OnStateChangedListener<T> listener;
    private Handler handler;

    public StateMachine(T initialState, Handler handler) {
        state = initialState;
        if (handler != null) {
            this.handler = handler;
        } else {
            // With no handler supplied, a WeakHandler is created that routes its messages back
            // into onMessage.
            this.handler = new WeakHandler<>(this);
        }
    }

    public StateMachine(T initialState) {
        this(initialState, null);
    }

    public void setOnStateChangedListener(OnStateChangedListener<T> listener) {
        this.listener = listener;
    }

    public T getState() {
        return state;
    }

    public void setState(T newState, Parcelable... params) {
        changeState(newState, true, params);
    }

    public void changeState(T newState, boolean shouldSync, Parcelable... params) {
        if (newState == null) {
            throw new IllegalStateException("New state cannot be null.");
        }
        // Setting the current state again produces no notification.
        if (state == newState) {
            return;
        }
        T oldState = state;
        state = newState;
        // Compares the id of the handler's looper thread with the id of the current thread.
        if (handler.getLooper().getThread().getId() != Thread.currentThread().getId() && shouldSync) {
            Message message = handler.obtainMessage(0);
            Bundle bundle = new Bundle();
            // Enum constants are Serializable, so both states can travel in the Bundle. The state
            // is already updated, so getState returns newState before the listener hears of the
            // change.
            bundle.putSerializable("oldState", oldState);
            bundle.putSerializable("newState", newState);
            bundle.putParcelableArray("params", params);
            message.setData(bundle);
            message.sendToTarget();
        } else if (listener != null) {
            listener.onStateChanged(oldState, newState, params);
        }
    }

    public boolean isState(T someState) {
        return state == someState;
    }

    @Override
    public void onMessage(Message message) {
        // What code 0 is the only one this class sends, and any other message is ignored. The
        // listener is read at delivery time, so if it is replaced before then, the new one
        // receives the event.
        if (message.what == 0) {
            Bundle bundle = message.getData();
            T oldState = (T) bundle.getSerializable("oldState");
            T newState = (T) bundle.getSerializable("newState");
            Parcelable[] params = bundle.getParcelableArray("params");
            if (listener != null) {
                listener.onStateChanged(oldState, newState, params);
            }
        }
    }

    public interface OnStateChangedListener<T extends Enum<T>> {
        @MainThread
        void onStateChanged(T oldState, T newState, Parcelable... params);
    }
}
