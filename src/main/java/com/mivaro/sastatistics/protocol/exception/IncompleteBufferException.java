/*
 * Unchecked exception carrying a preferred size, which the no-argument constructor sets to 0; the
 * value is only stored and returned.
 */
package com.mivaro.sastatistics.protocol.exception;

public final class IncompleteBufferException extends RuntimeException {

    private static final long serialVersionUID = 7906596804233893092L;
    private final int preferredSize;

    public IncompleteBufferException() {
        this.preferredSize = 0;
    }

    public IncompleteBufferException(int preferredSize) {
        this.preferredSize = preferredSize;
    }

    public final int getPreferredSize() {
        return preferredSize;
    }

}
