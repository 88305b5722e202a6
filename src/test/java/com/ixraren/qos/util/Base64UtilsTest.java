package com.ixraren.qos.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Base64;

public class Base64UtilsTest {

    @Test
    public void encodesWholeGroupsAndPadsTheRest() throws Exception {
        byte[] data = {(byte) 0xff, 0x00, (byte) 0x80, 0x7f, 0x01, (byte) 0xfe, 0x33};
        // Lengths 0 to 7 give every remainder modulo 3: empty input, both padding forms and whole
        // groups. The high bytes check sign handling.
        for (int len = 0; len <= data.length; len++) {
            byte[] in = java.util.Arrays.copyOf(data, len);
            assertEquals(Base64.getEncoder().encodeToString(in), new String(Base64Utils.encode(in), "US-ASCII"));
        }
    }
}
