package com.ixraren.qos.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes a byte range into Base 64 on a stream.
 */
public interface Base64Codec {
    /**
     * Encodes inLen bytes starting at inOff; stream failures surface as IOException.
     */
    int encode(byte[] in, int inOff, int inLen, OutputStream out) throws IOException;
}
