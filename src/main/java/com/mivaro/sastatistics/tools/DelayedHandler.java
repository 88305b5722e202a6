package com.mivaro.sastatistics.tools;

public final class DelayedHandler {
    private android.os.Handler handler;

    public interface MessageCallback extends android.os.Handler.Callback {
    }

    public final boolean hasPendingMessages() {
        // Only counts messages with what 257; sendDelayed with other codes is not seen here.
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
