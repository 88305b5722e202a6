// Stand-in for the speech SDK's JCE (Tars) serialisation library: the Tars wire format
// (head byte = tag << 4 | type, integers packed to the smallest width).
package com.tencent.ai.dobby.x.taf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Collection;

public class JceOutputStream {
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private String encoding = "UTF-8";

    public void setServerEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void reset() {
        buf.reset();
    }

    public byte[] copyByteArray() {
        return buf.toByteArray();
    }

    void writeHead(byte type, int tag) {
        if (tag < 15) {
            buf.write((tag << 4) | type);
        } else {
            buf.write(0xF0 | type);
            buf.write(tag);
        }
    }

    private void raw(long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            buf.write((int) (v >> (8 * i)) & 0xFF);
        }
    }

    public void write(boolean v, int tag) {
        write(v ? 1 : 0, tag);
    }

    public void write(int v, int tag) {
        write((long) v, tag);
    }

    public void write(long v, int tag) {
        if (v == 0) {
            writeHead(JceStruct.ZERO_TAG, tag);
        } else if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) {
            writeHead(JceStruct.BYTE, tag);
            raw(v, 1);
        } else if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) {
            writeHead(JceStruct.SHORT, tag);
            raw(v, 2);
        } else if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
            writeHead(JceStruct.INT, tag);
            raw(v, 4);
        } else {
            writeHead(JceStruct.LONG, tag);
            raw(v, 8);
        }
    }

    public void write(double v, int tag) {
        writeHead(JceStruct.DOUBLE, tag);
        raw(Double.doubleToLongBits(v), 8);
    }

    public void write(String s, int tag) {
        byte[] b = s.getBytes(Charset.forName(encoding));
        if (b.length > 255) {
            writeHead(JceStruct.STRING4, tag);
            raw(b.length, 4);
        } else {
            writeHead(JceStruct.STRING1, tag);
            raw(b.length, 1);
        }
        buf.write(b, 0, b.length);
    }

    public void write(byte[] b, int tag) {
        writeHead(JceStruct.SIMPLE_LIST, tag);
        writeHead(JceStruct.BYTE, 0);
        write(b.length, 0);
        buf.write(b, 0, b.length);
    }

    public void write(JceStruct s, int tag) {
        writeHead(JceStruct.STRUCT_BEGIN, tag);
        s.writeTo(this);
        writeHead(JceStruct.STRUCT_END, 0);
    }

    /**
     * A list of byte arrays, structs or strings.
     */
    public void write(Collection<?> list, int tag) {
        writeHead(JceStruct.LIST, tag);
        write(list.size(), 0);
        for (Object o : list) {
            if (o instanceof byte[]) {
                write((byte[]) o, 0);
            } else if (o instanceof JceStruct) {
                write((JceStruct) o, 0);
            } else {
                // Any other element, numbers included, is written here as its string; the real
                // library writes each element by its own type.
                write(String.valueOf(o), 0);
            }
        }
    }
}
