/*
 * Runs queued work and messages on a dedicated "sastatistics" background thread. The constructor
 * starts a HandlerThread and binds a Handler to its looper with the given callback, so messages
 * sent here reach that callback on that thread in order.
 */
package com.mivaro.sastatistics.tools;

public final class DelayedHandler {
    private android.os.Handler handler;

    /**
     * 任务与消息在统计自己的后台线程上按序执行，消息交给 callback
     */
    public DelayedHandler(MessageCallback callback) {
        android.os.HandlerThread thread = new android.os.HandlerThread("sastatistics");
        thread.start();
        this.handler = new android.os.Handler(thread.getLooper(), callback);
    }

    public interface MessageCallback extends android.os.Handler.Callback {
    }

    /**
     * Only checks for messages with what 257, so a message sent with any other code is not
     * counted.
     */
    public final boolean hasPendingMessages() {
        return this.handler.hasMessages(257);
    }

    public final void sendDelayed(int msgWhat, long delay) {
        android.os.Message msg = this.handler.obtainMessage();
        msg.what = msgWhat;
        this.handler.sendMessageDelayed(msg, delay);
    }

    public final void postDelayed(java.lang.Runnable r) {
        this.handler.postDelayed(r, 0L);
    }
}
