/*
 * Holds one unit of data in one of two shapes: a kind-tagged byte payload with its length, or a
 * key, count, text and extra object.
 */
package com.tencent.ai.sdk.config;

/**
 * Data packet.
 */

public class DataPacket {

    public String key;

    public int count;

    public String text;

    public Object extra;

    /**
     * data type, defaults to 2
     */
    public int kind = 2;

    /**
     * byte data
     */
    public byte[] payload;

    /**
     * byte data length
     */
    public int payloadLength;

    public DataPacket(int kind, byte[] payload, int payloadLength) {
        this.kind = kind;
        this.payload = payload;
        this.payloadLength = payloadLength;
    }

    /**
     * With this constructor kind keeps its default of 2 and payload stays null.
     */
    public DataPacket(String key, int count, String text, Object extra) {
        this.key = key;
        this.count = count;
        this.text = text;
        this.extra = extra;
    }
}
