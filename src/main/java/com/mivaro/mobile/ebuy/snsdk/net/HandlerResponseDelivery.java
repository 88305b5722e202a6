package com.mivaro.mobile.ebuy.snsdk.net;

import android.os.Handler;

import com.android.volley.ExecutorDelivery;

/**
 * Delivers responses and errors on the given handler's thread.
 */
public class HandlerResponseDelivery extends ExecutorDelivery {

    /**
     * Volley's ExecutorDelivery posts every delivery to this handler's thread.
     */
    public HandlerResponseDelivery(Handler handler) {
        super(handler);
    }
}
