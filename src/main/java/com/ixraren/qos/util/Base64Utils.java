/*
 * Base64-encodes a whole byte array in memory through one shared Base64Encoder and rethrows any
 * IOException as a RuntimeException.
 */
package com.ixraren.qos.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * encode the byte array
 *
 */
public class Base64Utils {
    final private static Base64Codec encoder = new Base64Encoder();
    /**
     * encode the byte array
     */
    public static byte[] encode(byte[] b) {
        // Rounds up to whole four-character groups, e.g. 4 bytes give (6/3)*4 = 8.
        int outArraySize = (b.length + 2) / 3 * 4;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(outArraySize);
        try {
            encoder.encode(b, 0, b.length, outputStream);
        } catch (IOException e) {
            throw new RuntimeException("exception encoding base64 string: " + e);
        }
        return outputStream.toByteArray();
    }
}
