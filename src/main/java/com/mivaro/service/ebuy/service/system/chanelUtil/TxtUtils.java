/*
 * Reads a whole text source into a String, either a file on disk named by path or an asset
 * packaged with the app. Both methods copy the stream in 1024-byte chunks into an in-memory buffer
 * and decode it with the platform default charset. On any IOException they log it and return null.
 * Streams are closed in a finally block on both success and failure.
 */
package com.mivaro.service.ebuy.service.system.chanelUtil;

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
     * 功能描述：读取txt文件
     */
    public static String getTxtFileContent(Context context, String path) {
        // A missing file returns null at once, before any stream is opened.
        File file = new File(path);
        if(!file.exists()){
            return null;
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        InputStream inStream = null;
        try {

            inStream = new FileInputStream(file);
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            // ByteArrayOutputStream.toString decodes the collected bytes with the platform default
            // charset.
            String result = outStream.toString();
            return result;
        } catch (IOException e) {
            SuningLog.d(TAG,e.getMessage());
        } finally {
            try {
                outStream.close();
                if (null != inStream) {
                    inStream.close();
                }
            } catch (IOException e) {
                SuningLog.d(TAG,e.getMessage());
            }
        }

        return null;
    }

    /**
     * Reads an asset by its path relative to the assets root; a missing asset makes open throw
     * IOException, and the method then returns null.
     */
    public static String getAssetsFileContent(Context context, String path) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        InputStream inStream = null;
        try {

            inStream = context.getAssets().open(path);
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            String result = outStream.toString();
            return result;
        } catch (IOException e) {
            SuningLog.e(TAG,e);
        } finally {
            try {
                outStream.close();
                if (null != inStream) {
                    inStream.close();
                }
            } catch (IOException e) {
                SuningLog.e(TAG,e);
            }
        }

        return null;
    }
}
