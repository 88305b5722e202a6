/*
 * Unchecked exception built from a message, a cause, or both; there is no constructor without
 * arguments.
 */
package com.mivaro.sastatistics.protocol.exception;

public final class InvalidPayloadException extends RuntimeException {

    private static final long serialVersionUID = -6468967874576651628L;

    public InvalidPayloadException(String message) {
        super(message);
    }

    public InvalidPayloadException(Throwable cause) {
        super(cause);
    }

    public InvalidPayloadException(String message, Throwable cause) {
        super(message, cause);
    }

}
