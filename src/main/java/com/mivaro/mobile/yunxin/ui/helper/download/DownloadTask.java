/*
 * Downloads a URL in one pass into a temporary file, renames that file to the save path and
 * reports through the listener. Only a 200 response is accepted. On any exception both the save
 * file and the temp file are removed and failure is reported. An empty URL or save path is only
 * logged, with no listener callback.
 */
package com.mivaro.mobile.yunxin.ui.helper.download;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    private static final String TAG = "DownloadTask";
    private Context context;
    private String downloadUrl;
    private String savePath;
    private OnDownloadListener listener;

    private String tmpPath;

    public DownloadTask(Context context, String url, String savePath, String tmpPath, OnDownloadListener listener) {
        this.context = context;
        this.downloadUrl = url;
        this.savePath = savePath;
        this.listener = listener;
        this.tmpPath = tmpPath;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(savePath)) {
            SuningLog.w(TAG, "invalid params");
            return;
        }
        SuningLog.i(TAG, "Start download url = " + downloadUrl);

        HttpURLConnection urlConnection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            urlConnection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            urlConnection.connect();
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (listener != null) {
                    listener.onDownloadFailed();
                }
                return;
            }
            // Progress is done*100/length after each read of up to 4096 bytes; for an 8192-byte
            // body read in two full chunks, it reports 50 and then 100.
            int length = urlConnection.getContentLength();
            in = urlConnection.getInputStream();
            // Opened without append, so a temp file left from an earlier attempt is overwritten.
            out = new FileOutputStream(tmpPath);
            byte[] data = new byte[4096];
            long done = 0;
            int len;
            while ((len = in.read(data)) != -1) {
                done += len;
                out.write(data, 0, len);
                if (listener != null) {
                    listener.onDownloadProgress((int) (done * 100 / length));
                }
            }
            out.flush();

            //Move the temp file to the save path
            File tmpFile = new File(tmpPath);
            if (tmpFile.exists()) {
                // If the rename fails, the temp file is deleted before failure is reported, so
                // nothing partial is left for the next attempt.
                if (!tmpFile.renameTo(new File(savePath))) {
                    tmpFile.delete();
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                    return;
                }
                tmpFile.delete();
            }
            if (listener != null) {
                listener.onDownloadSuccess(downloadUrl, savePath);
            }
        } catch (Exception e) {
            File del = new File(savePath);
            File tem = new File(tmpPath);
            if (del.exists()) {
                del.delete();
            }
            if (tem.exists()) {
                tem.delete();
            }
            if (listener != null) {
                listener.onDownloadFailed();
            }
        } finally {
            // The streams are closed, with close errors ignored, before the connection is
            // released; this runs on every path, including the early returns.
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
}
