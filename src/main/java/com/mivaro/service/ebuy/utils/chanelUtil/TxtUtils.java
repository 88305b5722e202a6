/*
 * Reads a whole text file into a String, either from a file-system path or from the app's assets.
 * Both methods copy the stream into an in-memory buffer in 1024-byte chunks and decode it with the
 * platform default charset through ByteArrayOutputStream.toString(). On an I/O error they log it
 * and return null, and their finally blocks close the streams on every path.
 */
package com.mivaro.service.ebuy.utils.chanelUtil;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TxtUtils {

    private static final String TAG = "TxtUtils";

    /**
     * TXT内容读取
     * @param context
     * @param filePath
     * @return
     */
    public static String getTxtFileContent(Context context, String filePath) {
        File file = new File(filePath);
        // A missing file returns null before any stream is opened.
        if (!file.exists()) {
            return null;
        }
        InputStream inBuff = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int hasRead = 0;
        try {
              inBuff = new FileInputStream(file);
            while ((hasRead = inBuff.read(buffer)) != -1) {
                baos.write(buffer, 0, hasRead);
            }
            // The return value is fixed before finally runs, so closing the streams cannot change
            // it; an error while closing is only logged.
            String myjsonstring = baos.toString();
            return myjsonstring;
        } catch (IOException e1) {
            SuningLog.d(TAG, e1.getMessage());
        } finally {
            try {
                baos.close();
                if (inBuff != null)
                    inBuff.close();
            } catch (IOException e) {
                SuningLog.d(TAG, e.getMessage());
            }
        }
        return null;
    }

    /**
     * 获取Assets内容
     * @param context
     * @param filePath
     * @return
     */
    public static String getAssetsFileContent(Context context, String filePath) {
        InputStream inBuff = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int hasRead = 0;
        try {
            // filePath is relative to the assets root, such as config_channel.txt. A missing asset
            // throws IOException, which leads to null.
            inBuff = context.getAssets().open(filePath);
            while ((hasRead = inBuff.read(buffer)) != -1) {
                baos.write(buffer, 0, hasRead);
            }
            String myjsonstring = baos.toString();
            return myjsonstring;
        } catch (IOException e1) {
            SuningLog.e(TAG, e1);
        } finally {
            try {
                baos.close();
                if (inBuff != null)
                    inBuff.close();
            } catch (IOException e) {
                SuningLog.e(TAG, e);
            }
        }
        return null;
    }
}
