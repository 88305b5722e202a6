// Stand-in for the speech SDK's JCE (Tars) serialisation library: reads the Tars wire format
// written by JceOutputStream. Fields are read in tag order; absent optional fields keep defaults.
package com.tencent.ai.dobby.x.taf;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class JceInputStream {
    private final ByteBuffer bs;
    /**
     * Strings decode as UTF-8 by default, unlike the Tars library's JceInputStream, which defaults
     * to GBK until setServerEncoding is called.
     */
    private String encoding = "UTF-8";
    private int headType;
    private int headTag;

    public JceInputStream(byte[] bytes) {
        bs = ByteBuffer.wrap(bytes);
    }

    public void setServerEncoding(String encoding) {
        this.encoding = encoding;
    }

    private int peekHead() {
        int pos = bs.position();
        int b = bs.get() & 0xFF;
        headType = b & 0x0F;
        headTag = b >> 4;
        if (headTag == 15) {
            headTag = bs.get() & 0xFF;
        }
        int len = bs.position() - pos;
        bs.position(pos);
        return len;
    }

    private void readHead() {
        bs.position(bs.position() + peekHead());
    }

    /**
     * Moves to the field with this tag; false (nothing consumed) when it is absent.
     */
    private boolean skipToTag(int tag) {
        while (bs.hasRemaining()) {
            int len = peekHead();
            if (headType == JceStruct.STRUCT_END || headTag > tag) {
                return false;
            }
            if (headTag == tag) {
                return true;
            }
            bs.position(bs.position() + len);
            skipField(headType);
        }
        return false;
    }

    private void skipField(int type) {
        switch (type) {
            case JceStruct.BYTE: bs.position(bs.position() + 1); break;
            case JceStruct.SHORT: bs.position(bs.position() + 2); break;
            case JceStruct.INT:
            case JceStruct.FLOAT: bs.position(bs.position() + 4); break;
            case JceStruct.LONG:
            case JceStruct.DOUBLE: bs.position(bs.position() + 8); break;
            case JceStruct.STRING1: bs.position(bs.position() + (bs.get() & 0xFF)); break;
            case JceStruct.STRING4: bs.position(bs.position() + bs.getInt()); break;
            case JceStruct.MAP: {
                int n = (int) read(0L, 0, true) * 2;
                for (int i = 0; i < n; i++) {
                    readHead();
                    skipField(headType);
                }
                break;
            }
            case JceStruct.LIST: {
                int n = (int) read(0L, 0, true);
                for (int i = 0; i < n; i++) {
                    readHead();
                    skipField(headType);
                }
                break;
            }
            case JceStruct.SIMPLE_LIST: {
                readHead();
                int n = (int) read(0L, 0, true);
                bs.position(bs.position() + n);
                break;
            }
            case JceStruct.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case JceStruct.STRUCT_END:
            case JceStruct.ZERO_TAG:
                break;
            default:
                throw new IllegalStateException("bad jce type " + type);
        }
    }

    private void skipToStructEnd() {
        while (true) {
            readHead();
            if (headType == JceStruct.STRUCT_END) {
                return;
            }
            skipField(headType);
        }
    }

    private static void missing(int tag) {
        // Failures throw IllegalStateException in this stub, where the Tars library throws
        // JceDecodeException, so handlers for that type see none.
        throw new IllegalStateException("require field not exist, tag: " + tag);
    }

    public long read(long def, int tag, boolean isRequire) {
        if (!skipToTag(tag)) {
            if (isRequire) missing(tag);
            return def;
        }
        readHead();
        switch (headType) {
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.BYTE: return bs.get();
            case JceStruct.SHORT: return bs.getShort();
            case JceStruct.INT: return bs.getInt();
            case JceStruct.LONG: return bs.getLong();
            default: throw new IllegalStateException("type mismatch, tag: " + tag);
        }
    }

    public int read(int def, int tag, boolean isRequire) {
        return (int) read((long) def, tag, isRequire);
    }

    public boolean read(boolean def, int tag, boolean isRequire) {
        return read(def ? 1L : 0L, tag, isRequire) != 0;
    }

    public double read(double def, int tag, boolean isRequire) {
        if (!skipToTag(tag)) {
            if (isRequire) missing(tag);
            return def;
        }
        readHead();
        switch (headType) {
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.FLOAT: return bs.getFloat();
            case JceStruct.DOUBLE: return bs.getDouble();
            default: throw new IllegalStateException("type mismatch, tag: " + tag);
        }
    }

    public String readString(int tag, boolean isRequire) {
        if (!skipToTag(tag)) {
            if (isRequire) missing(tag);
            return null;
        }
        readHead();
        int len;
        if (headType == JceStruct.STRING1) {
            len = bs.get() & 0xFF;
        } else if (headType == JceStruct.STRING4) {
            // No length check here; the Tars library rejects a negative or oversized STRING4
            // length.
            len = bs.getInt();
        } else {
            throw new IllegalStateException("type mismatch, tag: " + tag);
        }
        byte[] b = new byte[len];
        bs.get(b);
        return new String(b, Charset.forName(encoding));
    }

    public String read(String def, int tag, boolean isRequire) {
        String s = readString(tag, isRequire);
        return s == null ? def : s;
    }

    public byte[] read(byte[] def, int tag, boolean isRequire) {
        if (!skipToTag(tag)) {
            if (isRequire) missing(tag);
            return def;
        }
        readHead();
        // Only SIMPLE_LIST is taken and its element type goes unchecked; the Tars library also
        // reads a LIST of bytes and rejects non-byte elements.
        if (headType != JceStruct.SIMPLE_LIST) {
            throw new IllegalStateException("type mismatch, tag: " + tag);
        }
        readHead();
        int len = (int) read(0L, 0, true);
        byte[] b = new byte[len];
        bs.get(b);
        return b;
    }

    /**
     * Reads a struct into a new instance of def's class; def is returned when the field is absent.
     */
    public JceStruct read(JceStruct def, int tag, boolean isRequire) {
        if (!skipToTag(tag)) {
            if (isRequire) missing(tag);
            return def;
        }
        readHead();
        if (headType != JceStruct.STRUCT_BEGIN) {
            throw new IllegalStateException("type mismatch, tag: " + tag);
        }
        JceStruct s;
        try {
            s = def.getClass().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.readFrom(this);
        skipToStructEnd();
        return s;
    }

    /**
     * Reads a struct into a new instance of type; null when the field is absent.
     */
    public <T extends JceStruct> T readStruct(Class<T> type, int tag, boolean isRequire) {
        if (!skipToTag(tag)) {
            if (isRequire) missing(tag);
            return null;
        }
        try {
            return type.cast(read(type.newInstance(), tag, true));
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads a list of byte arrays.
     */
    public ArrayList<byte[]> readBytesList(int tag, boolean isRequire) {
        if (!skipToTag(tag)) {
            if (isRequire) missing(tag);
            return null;
        }
        readHead();
        if (headType != JceStruct.LIST) {
            throw new IllegalStateException("type mismatch, tag: " + tag);
        }
        int n = (int) read(0L, 0, true);
        ArrayList<byte[]> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            list.add(read((byte[]) null, 0, true));
        }
        return list;
    }

    /**
     * Reads a list of structs, each a new instance of sample's class.
     */
    public <T extends JceStruct> ArrayList<T> readList(T sample, int tag, boolean isRequire) {
        if (!skipToTag(tag)) {
            if (isRequire) missing(tag);
            return null;
        }
        readHead();
        if (headType != JceStruct.LIST) {
            throw new IllegalStateException("type mismatch, tag: " + tag);
        }
        int n = (int) read(0L, 0, true);
        ArrayList<T> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            @SuppressWarnings("unchecked")
            T t = (T) read(sample, 0, true);
            list.add(t);
        }
        return list;
    }
}
