/*
 * Holds two int constants for the handshake outcome; values() returns a fresh copy of the shared
 * array on each call.
 */
package com.mivaro.sastatistics.protocol.constant;

public final class HandshakeState {

    public static final int MATCHED = 1;

    public static final int NOT_MATCHED = 2;

    private static final int[] VALUES = new int[]{MATCHED, NOT_MATCHED};

    public static int[] values() {
        return VALUES.clone();
    }

    protected HandshakeState() {
    }

}
