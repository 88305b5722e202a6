/*
 * Holds three int constants for close handshake kinds; values() returns a copy so callers cannot
 * change the shared array.
 */
package com.mivaro.sastatistics.protocol.constant;

public final class CloseHandshakeType {

    public static final int NONE = 1;

    public static final int ONEWAY = 2;

    public static final int TWOWAY = 3;

    private static final int[] VALUES = new int[]{NONE, ONEWAY, TWOWAY};

    public static int[] values() {
        return VALUES.clone();
    }

    protected CloseHandshakeType() {
    }

}
