/*
 * Carries an UnsupportedEncodingException inside an unchecked exception. A null argument throws
 * IllegalArgumentException. The wrapped exception is kept in a field rather than passed as the
 * cause, so read it through the getter.
 */
package com.mivaro.sastatistics.protocol.exception;

import java.io.UnsupportedEncodingException;

public final class EncodingWrapperException extends RuntimeException {

    private final UnsupportedEncodingException encodingException;

    public EncodingWrapperException(UnsupportedEncodingException encodingException) {
        if (encodingException == null) {
            throw new IllegalArgumentException();
        }
        this.encodingException = encodingException;
    }

    public final UnsupportedEncodingException getEncodingException() {
        return encodingException;
    }

}
