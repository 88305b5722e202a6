/*
 * Holds two int role constants; values() returns a fresh copy so the shared array stays unchanged.
 */
package com.mivaro.sastatistics.protocol.constant;

public final class Role {

    public static final int CLIENT = 1;

    public static final int SERVER = 2;

    private static final int[] VALUES = new int[]{CLIENT, SERVER};

    public static int[] values() {
        return VALUES.clone();
    }

    protected Role() {
    }

}
