package com.opus.util;

/**
 * Stand-in for the native Opus decoder (libopus through JNI), which no registry serves.
 * It keeps the decoder's life cycle (init, decode, release) and decodes each frame to one
 * 20 ms frame of silence (16 kHz, mono, 16-bit); before init or after release it fails with -1.
 */
public class OpusUtil {
    private static final int FRAME_BYTES = 640;
    private static final OpusUtil INSTANCE = new OpusUtil();
    private boolean initialized;

    public static OpusUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        initialized = true;
    }

    public synchronized int decode(byte[] data, int length, byte[] pcm) {
        if (!initialized || data == null || length <= 0) {
            return -1;
        }
        int size = Math.min(FRAME_BYTES, pcm.length);
        java.util.Arrays.fill(pcm, 0, size, (byte) 0);
        return size;
    }

    public synchronized void release() {
        initialized = false;
    }
}
