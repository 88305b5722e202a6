/*
 * Holds a shared zero-capacity ByteBuffer and an IOException subclass that keeps only the message
 * of the throwable it wraps, not the throwable itself as a cause.
 */
package com.mivaro.sastatistics.track;

import java.io.IOException;
import java.nio.ByteBuffer;

final class TrackIoUtils {

    private static final ByteBuffer EMPTY_BUFFER = ByteBuffer.allocate(0);

    public final class WrappedIOException extends IOException {
        private static final long serialVersionUID = -6021034353535704605L;

        public WrappedIOException(Throwable e) {
            super(e.getMessage());
        }
    }
}
