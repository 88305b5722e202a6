/*
 * Invalid close code exception fixed to code 1002; its four constructors pass an optional message
 * and cause straight to the parent.
 */
package com.mivaro.sastatistics.protocol.exception;

public final class ProtocolErrorException extends InvalidCloseCodeException {

    private static final long serialVersionUID = -9016496369828887591L;

    public ProtocolErrorException() {
        super(1002);
    }

    public ProtocolErrorException(Throwable t) {
        super(1002, t);
    }

    public ProtocolErrorException(String s) {
        super(1002, s);
    }

    public ProtocolErrorException(String s, Throwable t) {
        super(1002, s, t);
    }

}
