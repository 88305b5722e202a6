/*
 * Unchecked exception with only the default constructor, so it has no message or cause.
 */
package com.mivaro.sastatistics.protocol.exception;

public final class InternalErrorException extends RuntimeException {

    private static final long serialVersionUID = -785314021592982715L;

}
