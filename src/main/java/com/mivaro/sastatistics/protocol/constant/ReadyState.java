/*
 * Holds four int connection states; values() returns a copy ordered by numeric value, from
 * NOT_YET_CONNECTED 1 through CLOSED 4, not in declaration order.
 */
package com.mivaro.sastatistics.protocol.constant;

public final class ReadyState {

    public static final int CLOSED = 4;

    public static final int CLOSING = 3;

    public static final int NOT_YET_CONNECTED = 1;

    public static final int OPEN = 2;

    private static final int[] VALUES = new int[]{NOT_YET_CONNECTED, OPEN, CLOSING, CLOSED};

    public static int[] values() {
        return VALUES.clone();
    }

    protected ReadyState() {
    }

}
