/*
 * Lists six frame kinds; the ordinals follow declaration order, with CONTINUOUS first.
 */
package com.mivaro.sastatistics.protocol.constant;

public enum Opcode {
    CONTINUOUS,
    TEXT,
    BINARY,
    PING,
    PONG,
    CLOSING
}
