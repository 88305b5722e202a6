package com.mivaro.smarthome.utils;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    private static final String ENCODE = "utf-8";

    /**
     * Gzips the UTF-8 bytes of str and returns them as Base64 text. Null or empty input comes back
     * unchanged.
     */
    public static String compress(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(ENCODE));
            // close() writes the gzip trailer. Reading out before this point would give an
            // incomplete stream.
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.encodeBase64String(out.toByteArray());
    }

    /**
     * Reverses compress. If the input is not Base64-encoded gzip, the IOException is logged and
     * the input string is returned as is.
     */
    public static String uncompress(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(Base64.decodeBase64(str));
        GZIPInputStream gunzip;
        try {
            gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            while ((offset = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
            return out.toString(ENCODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }
}
