/*
 * Decodes Opus packets received over a Bluetooth SPP link into PCM and publishes them as
 * VoiceEventSource events. start creates an IO HandlerThread whose workerHandler decodes packets
 * passed in through feedData, while start, stop and error events go through handler; both handlers
 * call the same onMessage. The shared OpusUtil decoder is initialized on MSG_START and released on
 * MSG_STOP or MSG_ERROR. decoderLock and decoderReady keep decodes from running outside that
 * window.
 */
package com.mivaro.bluetooth.recorder;

import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.WorkerThread;

import com.opus.util.OpusUtil;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.voicecontroller.event.VoiceEventSource;

/**
 * 蓝牙SPP连接，OPUS解码
 */
public class SppPcmRecorder extends VoiceEventSource implements WeakHandler.MessageCallback {

    /**
     * Gates feedData and is what isAvailable returns. start sets it; stop and onError clear it.
     */
    private boolean recording = false;

    /**
     * Guards the shared decoder and decoderReady across the main and IO threads.
     */
    private final Object decoderLock = new Object();
    private boolean decoderReady = false;

    /**
     * Bound to ioThread's looper, so MSG_DATA decoding runs on the IO thread. It is null after
     * stop or onError, which makes feedData drop data.
     */
    private WeakHandler<SppPcmRecorder> workerHandler;
    private HandlerThread ioThread = null;

    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_DATA = 3;

    private WeakHandler<SppPcmRecorder> handler = new WeakHandler<>(this);

    @Override
    public boolean start() {
        recording = true;
        // Any previous IO thread is quit before a new one replaces it.
        if (this.ioThread != null) {
            this.ioThread.quit();
        }

        this.ioThread = new HandlerThread("BluetoothSppPcmRecorderIOThread");
        this.ioThread.start();
        // getLooper on a started HandlerThread waits until its looper exists, so workerHandler is
        // usable on return.
        this.workerHandler = new WeakHandler<>(this.ioThread.getLooper(), this);

        // The decoder is initialized only when MSG_START runs on handler, so packets fed before
        // then are dropped by the decoderReady check.
        handler.sendEmptyMessage(MSG_START);
        return true;
    }

    @Override
    public boolean stop() {
        recording = false;
        if (workerHandler != null) {
            workerHandler.quit();
        }
        workerHandler = null;
        handler.sendEmptyMessage(MSG_STOP);
        return true;
    }

    /**
     * Same teardown as stop, but it posts MSG_ERROR, whose handling also releases the decoder.
     */
    @WorkerThread
    public void onError(int errorCode, String message) {
        recording = false;
        if (workerHandler != null) {
            workerHandler.quit();
        }
        workerHandler = null;
        Message.obtain(handler, MSG_ERROR, errorCode, 0, message).sendToTarget();
    }

    public void feedData(byte[] data, int length) {
        if (recording && workerHandler != null) {
            // The array goes into the message without a copy, so the caller must not overwrite it
            // before the IO thread decodes it.
            Object dataObj = data;
            Message.obtain(workerHandler, MSG_DATA, length, 0, dataObj).sendToTarget();
        }
    }

    @Override
    public boolean isAvailable() {
        return recording;
    }

    @Override
    public void onMessage(Message msg) {
        // MSG_START, MSG_STOP and MSG_ERROR arrive through handler, and MSG_DATA arrives through
        // workerHandler on the IO thread.
        switch (msg.what) {
            case MSG_START:
                synchronized (decoderLock) {
                    OpusUtil.getInstance().init();
                    decoderReady = true;
                }
                notifyStarted();
                break;

            case MSG_STOP:
                notifyStopped();
                // Listeners hear of the stop before the decoder is released. Because decoderReady
                // is cleared under the lock, a decode in progress finishes first and later
                // MSG_DATA messages are skipped.
                synchronized (decoderLock) {
                    decoderReady = false;
                    OpusUtil.getInstance().release();
                }
                break;

            case MSG_ERROR:
                notifyError(msg.arg1, String.valueOf(msg.obj));
                synchronized (decoderLock) {
                    decoderReady = false;
                    OpusUtil.getInstance().release();
                }
                break;

            case MSG_DATA:
                // Each packet decodes into a fresh 640-byte buffer. decode gets the packet length
                // from arg1, and its return value is passed on as the PCM size.
                byte[] pcmData = new byte[640];

                int size;
                synchronized (decoderLock) {
                    if (!decoderReady) {
                        // This break leaves the switch, dropping the packet without notifying
                        // listeners.
                        break;
                    }
                    size = OpusUtil.getInstance().decode((byte[]) msg.obj, msg.arg1, pcmData);
                }
                notifyAudioData(pcmData, size);
                break;
        }
    }
}
