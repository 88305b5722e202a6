// Stand-in: the Java face of Google's libwebp JNI binding (not served by any registry). The
// native library is not on this machine, so WebpBitmapDecoder finds it not loaded and never
// calls this; the method is declared as the binding declares it.
package com.google.webp;

public class libwebp {

    public static native byte[] WebPDecodeARGB(byte[] data, long dataSize, int[] width, int[] height);
}
