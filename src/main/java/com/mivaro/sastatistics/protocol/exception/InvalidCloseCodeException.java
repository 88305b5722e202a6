/*
 * Checked exception carrying an int close code alongside the usual message and cause options;
 * every one of the four constructors requires the code. The class is not final, so subclasses can
 * fix the code, as the 1009 and 1002 subclasses do.
 */
package com.mivaro.sastatistics.protocol.exception;

public class InvalidCloseCodeException extends Exception {

    private static final long serialVersionUID = 3731842424390998726L;
    private final int closecode;

    public InvalidCloseCodeException(int closecode) {
        super();
        this.closecode = closecode;
    }

    public InvalidCloseCodeException(int closecode, String s) {
        super(s);
        this.closecode = closecode;
    }

    public InvalidCloseCodeException(int closecode, Throwable t) {
        super(t);
        this.closecode = closecode;
    }

    public InvalidCloseCodeException(int closecode, String s, Throwable t) {
        super(s, t);
        this.closecode = closecode;
    }

    public int getCloseCode() {
        return closecode;
    }

}
