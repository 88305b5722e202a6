package com.tencent.ai.sdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files under <sdcard>/tencent/<dir>.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static FileOutputStream createOutputStream(String dir, String name) {
        try {
            File folder = new File(EncodedFileUtils.getSdcardDir(), "tencent/" + dir);
            if (!folder.exists() && !folder.mkdirs()) {
                return null;
            }
            return new FileOutputStream(new File(folder, name));
        } catch (IOException e) {
            LogUtils.e(TAG, "createOutputStream", e);
            return null;
        }
    }

    /**
     * Writes data (may be null) and closes the stream when close is set.
     */
    public static void writeStream(OutputStream out, byte[] data, boolean close) {
        if (out == null) {
            return;
        }
        try {
            if (data != null) {
                out.write(data);
            }
            if (close) {
                out.close();
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "writeStream", e);
        }
    }
}
