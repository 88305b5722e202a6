/*
 * Uploads one local file per call as a multipart HTTP POST and reports progress, the URL sent back
 * by the server, or failure through UploadFileListener. upload() queues work on an executor shared
 * by every instance, and that work copies the path into the instance and calls run(). run() builds
 * the request, picking a media part or a sized part by file suffix, and hands the response to
 * doUploadResult(), which parses the JSON body.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MultipartEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class UploadFileProcessor implements Runnable {
    private static final String TAG = "UploadFileProcessor";
    /**
     * Static and single-threaded, so uploads from all instances run one at a time in the order
     * they were submitted, and a slow upload delays every upload queued after it.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * These defaults stay when the display lookup throws or reports zero; run() passes them to
     * addPart for files that are not media.
     */
    private int screenWidth = 320;
    private int screenHeight = 640;
    private String filePath;
    private String uploadUrl;


    public UploadFileProcessor(Context pContext, UploadFileListener listener, String uploadUrl) {
        this.context = pContext;
        this.listener = listener;
        this.uploadUrl = uploadUrl;
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
        } catch (Exception ignore) {
        }
        // Each dimension is checked on its own: a display reporting width 1080 and height 0 ends
        // up as 1080x640.
        if (screenHeight == 0) {
            screenHeight = 640;
        }
        if (screenWidth == 0) {
            screenWidth = 320;
        }
        SuningLog.i(TAG, "UploadFileProcessore url = " + this.uploadUrl);
    }

    private UploadFileListener listener;

    public void upload(String filePath) {
        // A null path is dropped with only a warning, and no listener callback fires for it.
        if (filePath == null) {
            SuningLog.w(TAG, "_fun#upload image is null");
            return;
        }
        // The path is captured per call and stored on the instance on the executor thread just
        // before run(), so each queued upload keeps its own path.
        final String path = filePath;
        SuningLog.i(TAG, "UploadFileProcessore upload filePath= " + path);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                UploadFileProcessor.this.filePath = path;
                UploadFileProcessor.this.run();
            }
        });
    }

    private Context context;


    private MultipartEntity.MultipartProgressListener progressListener = new MultipartEntity.MultipartProgressListener() {
        @Override
        public void onProgress(int progress) {
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
    };

    @Override
    public void run() {
        try {
            // An empty URL is replaced with the configured image upload URL and kept in the field,
            // so later runs on this instance reuse it.
            if (TextUtils.isEmpty(uploadUrl)) {
                uploadUrl = "" + YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyOnLineUploadImgUrl();
            }
            SuningLog.i(TAG, "Upload image url = " + uploadUrl);
            SuningLog.i(TAG, "Upload image local path =" + filePath);
            File file = new File(filePath);
            HttpClient httpClient = new DefaultHttpClient();
            MultipartEntity httpEntity = new MultipartEntity();
            // The suffix match is case-sensitive: "clip.mp4" and "voice.amr" go through
            // addMediaPart, while "photo.jpg" or "CLIP.MP4" go through addPart with the screen
            // size.
            if (filePath.endsWith(".amr") ||
                    filePath.endsWith(".mp4")) {
                SuningLog.i(TAG, "Upload voice :上传语音、视频文件");
                httpEntity.addMediaPart("file", file, true);
            } else {
                httpEntity.addPart("file", file, true, screenWidth, screenHeight);
            }
            httpEntity.setListener(progressListener);
            HttpPost httpPost = new HttpPost(uploadUrl);
            httpPost.setEntity(httpEntity);
            // This blocks the executor thread until the server answers, and any network or entity
            // error is thrown to the catch below.
            HttpResponse response = httpClient.execute(httpPost);
            doUploadResult(response);
            SuningLog.i(TAG, "Upload image completed :" + filePath);
        } catch (Exception e) {
            // A failure that happens before a response exists calls onFailed without the
            // statistics report that doUploadResult() sends.
            SuningLog.e(TAG, "_fun#run:" + e);
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Reads the whole body and parses it as a JSON object, then takes its "result" string as the
     * uploaded file's URL. A missing key or a body that is not JSON throws into the catch, which
     * does the same statistics report and onFailed as an empty result. With no listener set,
     * nothing is reported.
     */
    private void doUploadResult(HttpResponse response) {
        BufferedReader in = null;
        StringBuilder result = new StringBuilder();
        try {
            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String line;
            while ((line = in.readLine()) != null) {
                result.append(line).append("\n");
            }
            SuningLog.i(TAG, "_fun#doUploadResult:Upload image doUploadResult :" + result);
            JSONObject json = new JSONObject(result.toString());
            String uploadUrl = json.getString("result");
            if (listener != null) {
                if (!TextUtils.isEmpty(uploadUrl)) {
                    listener.onSuccess(uploadUrl);
                } else {
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", YunxinChatConfig.getInstance(context).getChatTimelyOnLineUploadMediaUrl(), LogStatisticsUtils.getLogCode("appuploadimage", "2102"), "上传图片失败", getClass());
                    listener.onFailed();
                }
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#run:" + e);
            if (listener != null) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", YunxinChatConfig.getInstance(context).getChatTimelyOnLineUploadMediaUrl(), LogStatisticsUtils.getLogCode("appuploadimage", "2102"), "上传图片失败", getClass());
                listener.onFailed();
            }
        } finally {
            // Closing the reader also closes the entity stream it wraps, on both the success path
            // and the failure path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    SuningLog.e(TAG, "_fun#run:" + e);
                }
            }
        }
    }

    public interface UploadFileListener {
        void onProgress(int progress);

        void onSuccess(String uploadImageUrl);

        void onFailed();
    }
}
