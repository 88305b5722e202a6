/*
 * Encodes bytes as standard Base64 text, writing four alphabet characters for each full three-byte
 * group directly to an OutputStream, then one padded four-character group for a one- or two-byte
 * tail. The constructor fills decodeTable from the alphabet before any call, so each alphabet
 * character maps back to its 6-bit index.
 */
package com.ixraren.qos.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility class for dealing with Base 64 encoding.
 *
 */
public class Base64Encoder implements Base64Codec {
    /**
     * A 6-bit value from 0 to 63 is the index of its output character, so this array must keep
     * exactly 64 entries in this order.
     */
    protected final byte[] alphabet = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
            'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
            'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/',
    };
    protected byte padding = (byte) '=';
    /**
     * The size of 128 covers every ASCII code; each alphabet character is below 128, so indexing
     * by it cannot overflow.
     */
    protected final byte[] decodeTable = new byte[128];

    protected void initDecodeTable() {
        for (int i = 0; i < alphabet.length; i++)
            decodeTable[alphabet[i]] = (byte) i;
    }

    public Base64Encoder() {
        initDecodeTable();
    }
    @Override
    public int encode(byte[] in, int inOff, int inLen, OutputStream out) throws IOException {
        // The tail is split off from the full groups, e.g. inLen 5 gives modulus 2 and dataLength
        // 3: one full group, then the case 2 branch.
        int modulus = inLen % 3;
        int dataLength = (inLen - modulus);
        // 3-byte to 4-byte conversion
        for (int i = inOff; i < inOff + dataLength; i += 3) {
            // Masking with 0xff turns signed bytes into 0..255, so a later right shift cannot
            // bring in sign bits.
            int d1 = in[i] & 0xff;
            int d2 = in[i + 1] & 0xff;
            int d3 = in[i + 2] & 0xff;
            out.write(alphabet[(d1 >>> 2) & 0x3f]);
            // Joins the low 2 bits of d1 with the high 4 bits of d2, then masks to 6 bits.
            out.write(alphabet[((d1 << 4) | (d2 >>> 4)) & 0x3f]);
            out.write(alphabet[((d2 << 2) | (d3 >>> 6)) & 0x3f]);
            out.write(alphabet[d3 & 0x3f]);
        }
        switch (modulus) {
            case 1: {
                int d1 = in[inOff + dataLength] & 0xff;
                out.write(alphabet[(d1 >>> 2) & 0x3f]);
                // The low 2 bits of d1 become the top of a 6-bit value whose lower 4 bits are
                // zero, and two padding characters fill the group.
                out.write(alphabet[(d1 << 4) & 0x3f]);
                out.write(padding);
                out.write(padding);
            }
            break;
            case 2: {
                int d1 = in[inOff + dataLength] & 0xff;
                int d2 = in[inOff + dataLength + 1] & 0xff;
                out.write(alphabet[(d1 >>> 2) & 0x3f]);
                out.write(alphabet[((d1 << 4) | (d2 >>> 4)) & 0x3f]);
                out.write(alphabet[(d2 << 2) & 0x3f]);
                out.write(padding);
            }
            break;
        }
        // Returns the number of characters written, e.g. inLen 5 gives 1*4 + 4 = 8, and inLen 0
        // gives 0.
        return (dataLength / 3) * 4 + ((modulus == 0) ? 0 : 4);
    }
}
