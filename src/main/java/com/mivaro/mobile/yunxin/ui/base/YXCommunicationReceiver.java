/*
 * Passes each received broadcast, with its action, to the one listener given at construction; a
 * call with a null context or null intent is dropped.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播Receiver 为了方便监听广播
 */
public class YXCommunicationReceiver extends BroadcastReceiver {
    public interface CommunicationReceiverListener {
        void onReceiver(String action, Intent intent);
    }

    private CommunicationReceiverListener mListener;

    public YXCommunicationReceiver(CommunicationReceiverListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // With a null listener, every broadcast is ignored.
        if (mListener != null) {
            mListener.onReceiver(intent.getAction(), intent);
        }
    }
}
