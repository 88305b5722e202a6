/*
 * Converts between Jce structures and byte arrays with UTF-8 string encoding, returning null
 * rather than throwing.
 */
package com.tencent.ai.sdk.tr;

import com.tencent.ai.dobby.x.taf.JceInputStream;
import com.tencent.ai.dobby.x.taf.JceOutputStream;
import com.tencent.ai.dobby.x.taf.JceStruct;
import com.tencent.ai.dobby.x.taf.JceSynchronizedPool;

public class JceCodec {

    /**
     * Builds a fresh instance of t by reflection, so the class needs an accessible no-argument
     * constructor; null or empty bytes, or any Throwable while reading, give null.
     */
    public static <T extends JceStruct> T decode(Class<T> t, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            JceStruct jceStruct = t.newInstance();
            JceInputStream inputStream = new JceInputStream(bytes);
            inputStream.setServerEncoding("UTF-8");
            jceStruct.readFrom(inputStream);
            return (T) jceStruct;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] encode(JceStruct jceStruct) {
        if (jceStruct == null) {
            return null;
        }
        try {
            // Borrows a pooled output stream; the bytes are copied out before the stream goes back
            // to the pool.
            JceOutputStream outputStream = JceSynchronizedPool.getInstance().acquireout();
            outputStream.setServerEncoding("UTF-8");
            jceStruct.writeTo(outputStream);
            byte[] bytes = outputStream.copyByteArray();
            JceSynchronizedPool.getInstance().releaseOut(outputStream);
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
