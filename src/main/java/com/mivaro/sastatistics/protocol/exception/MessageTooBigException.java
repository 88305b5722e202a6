/*
 * Invalid close code exception fixed to code 1009 that also records a limit. Constructors given no
 * limit use Integer.MAX_VALUE, and the message-only form delegates to the two-argument one.
 */
package com.mivaro.sastatistics.protocol.exception;

public final class MessageTooBigException extends InvalidCloseCodeException {

    private static final long serialVersionUID = 6908339749836826785L;

    private final int limit;

    public MessageTooBigException() {
        this(Integer.MAX_VALUE);
    }

    public MessageTooBigException(int limit) {
        super(1009);
        this.limit = limit;
    }

    public MessageTooBigException(String s) {
        this(s, Integer.MAX_VALUE);
    }

    public MessageTooBigException(String s, int limit) {
        super(1009, s);
        this.limit = limit;
    }

    public final int getLimit() {
        return limit;
    }
}
