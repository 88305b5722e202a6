package com.tencent.ai.sdk.tts.decoder;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listener handling and decode state shared by the decoders.
 */
public abstract class BaseDecoder implements IDecoder {
    /**
     * These flags are volatile so that a stop set on one thread is seen by a read loop running on
     * another.
     */
    protected volatile boolean isStopRead = false;
    protected volatile boolean isDecoding = false;
    protected boolean isGetMp3InfoFinished = false;

    /**
     * Copy-on-write lets listeners be added or removed while a fire loop runs; each loop walks a
     * snapshot.
     */
    private final CopyOnWriteArrayList<IDecodeListener> listeners = new CopyOnWriteArrayList<>();

    protected abstract void read(byte[] byteBuffer);

    @Override
    public void release() {
        // After release, no fire call reaches the old listeners, and reading is asked to stop.
        isStopRead = true;
        listeners.clear();
    }

    @Override
    public void interruptDecode() {
        isStopRead = true;
    }

    @Override
    public void addOnDecodeListener(IDecodeListener listener) {
        // Null is ignored and a listener already present is not added twice, so each fire call
        // reaches it once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeOnDecodeListener(IDecodeListener listener) {
        listeners.remove(listener);
    }

    protected void fireOnDecodeInfo(int sampleRate, int channel) {
        for (IDecodeListener l : listeners) {
            l.onDecodeInfo(sampleRate, channel);
        }
    }

    protected void fireOnDecodePcm(byte[] pcm, boolean last) {
        for (IDecodeListener l : listeners) {
            l.onDecodePcm(pcm, last);
        }
    }

    protected void fireOnDecodeFinished() {
        for (IDecodeListener l : listeners) {
            l.onDecodeFinished();
        }
    }

    /**
     * Drops the leading silent (zero) samples; null when the whole frame is silent.
     */
    protected byte[] avoidNullPcm(byte[] pcm) {
        if (pcm == null) {
            return null;
        }
        int start = 0;
        // The loop steps in 2-byte samples and skips only pairs that are both zero. For example,
        // {0,0,0,0,5,1} becomes {5,1} and {0,0,0,5} becomes {0,5}.
        while (start + 1 < pcm.length && pcm[start] == 0 && pcm[start + 1] == 0) {
            start += 2;
        }
        // Empty, one-byte and all-zero input all return null, as does an all-zero frame with one
        // odd trailing byte such as {0,0,0}.
        if (start + 1 >= pcm.length) {
            return null;
        }
        byte[] out = new byte[pcm.length - start];
        System.arraycopy(pcm, start, out, 0, out.length);
        return out;
    }
}
