/*
 * Checked exception carrying a preferred size that must be given at construction; the getter
 * returns it unchanged.
 */
package com.mivaro.sastatistics.protocol.exception;

public final class IncompleteException extends Exception {

    private static final long serialVersionUID = 7330519489840500997L;
    private final int preferredSize;

    public IncompleteException(final int preferredSize) {
        super();
        this.preferredSize = preferredSize;
    }

    public final int getPreferredSize() {
        return preferredSize;
    }
}
