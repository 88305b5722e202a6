/*
 * Fixes close code 1002 like ProtocolErrorException, with the same four constructors forwarding
 * the message and cause to the parent.
 */
package com.mivaro.sastatistics.protocol.exception;

public final class ProtocolFaultException extends InvalidCloseCodeException {

    private static final long serialVersionUID = -1426533877490484964L;

    public ProtocolFaultException() {
        super(1002);
    }

    public ProtocolFaultException(Throwable t) {
        super(1002, t);
    }

    public ProtocolFaultException(String s) {
        super(1002, s);
    }

    public ProtocolFaultException(String s, Throwable t) {
        super(1002, s, t);
    }

}
