/*
 * Resumes a download into a temporary file and moves the file to the final path when the body
 * ends. run takes the size of any existing temp file, asks the server for the rest with a Range
 * header, appends what arrives, renames the temp file to savePath and reports success. Failures
 * report through downloadFail. Subclasses can override the protected hooks to change how success,
 * failure and progress are reported.
 */
package com.mivaro.mobile.yunxin.ui.helper.download;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BrokenPointDownloadTask implements Runnable {
    private static final String TAG = "BrokenPointDownloadTask";
    protected String downloadUrl;
    private String savePath;
    private OnDownloadListener listener;

    private String tmpPath;

    public BrokenPointDownloadTask(String url, String savePath, String tmpPath, OnDownloadListener listener) {
        this.downloadUrl = url;
        this.savePath = savePath;
        this.listener = listener;
        this.tmpPath = tmpPath;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(savePath)) {
            SuningLog.w(TAG, "invalid params");
            downloadFail();
            return;
        }
        SuningLog.i(TAG, "Start download url = " + downloadUrl);

        HttpURLConnection urlConnection = null;
        InputStream in = null;
        OutputStream out = null;
        File saveFile = null;
        long start = 0;
        try {
            saveFile = new File(tmpPath);
            // The length of an existing temp file is the resume offset; with no temp file the
            // request starts at byte 0.
            if (saveFile.exists()) {
                start = saveFile.length();
            }
            urlConnection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            urlConnection.addRequestProperty("range", "bytes=" + start + "-");
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            // Only 206 Partial Content is accepted, even for offset 0. Any other code, including a
            // full 200 response, deletes the temp file, so the next attempt starts from scratch.
            if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                SuningLog.i(TAG, "responseCode = " + responseCode);
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                downloadFail();
                return;
            }
            // The total is the bytes already on disk plus what this response carries. With 1000
            // saved and 3000 sent the total is 4000, and after 1000 more bytes progress is
            // 2000*100/4000 = 50.
            long length = start + urlConnection.getContentLength();
            in = urlConnection.getInputStream();
            // Append mode places the new bytes after the ones already saved.
            out = new FileOutputStream(tmpPath, true);
            byte[] data = new byte[4096];
            int len;
            while ((len = in.read(data)) != -1) {
                start += len;
                out.write(data, 0, len);
                downloadProgress((int) (start * 100 / length));
            }
            out.flush();
            if (saveFile.exists()) {
                if (!saveFile.renameTo(new File(savePath))) {
                    downloadFail();
                    return;
                }
                saveFile.delete();
            }
            downloadSuccess();

        } catch (Exception e) {
            File file = new File(savePath);
            if (file.exists()) {
                file.delete();
            }
            downloadFail();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {

            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    protected void downloadSuccess() {
        if (listener != null) {
            listener.onDownloadSuccess(downloadUrl, savePath);
        }
    }

    protected void downloadFail() {
        if (listener != null) {
            listener.onDownloadFailed();
        }
    }

    /**
     * Does nothing here; subclasses override it to receive percent progress.
     */
    protected void downloadProgress(int progress) {
    }
}
