/*
 * Uploads one local file, a voice clip, a video or an image, and reports success, failure and
 * progress to an UploadFileListener. The constructor reads the screen size once, and that size is
 * later used to scale images. upload records the path and starts the task; the overridden task
 * hooks then supply the URL, the file bytes and the form field name, and receive the response or
 * the error. .amr and .mp4 files are sent byte for byte, while any other file is re-encoded as a
 * bitmap at screen size. Success means the response JSON holds a non-empty "result" string, and
 * that string is passed to onSuccess.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningFileTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.UrlHttpsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PictureUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传文件类
 */
public class NewUploadFileProcessor extends SuningFileTask {

    private String mFilePath;
    private String mUrl;
    private Context mContext;
    /**
     * The listener type comes from UploadFileProcessor and is the only output channel, so with a
     * null listener the upload reports nothing.
     */
    private UploadFileProcessor.UploadFileListener mListener;
    private final static String TAG = "NewUploadFileProcessor";
    // 压缩相关
    private int screenWidth = 320;
    /**
     * The defaults of 320 by 640 stay in place when the display query fails or reports zero.
     */
    private int screenHeight = 640;

    /**
     * 构造函数
     *
     * @param ctx      上下文
     * @param listener 运行过程中监听器
     * @param url      请求链接
     */
    public NewUploadFileProcessor(Context ctx, UploadFileProcessor.UploadFileListener listener, String url) {
        this.mUrl = url;
        this.mListener = listener;
        this.mContext = ctx;
        // Any exception from the window service is swallowed, so the defaults stay in place.
        try {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
        } catch (Exception e) {
        }
        // A zero reading is also replaced with the default, so image scaling always receives
        // non-zero sizes.
        if (screenHeight == 0) {
            screenHeight = 640;
        }
        if (screenWidth == 0) {
            screenWidth = 320;
        }
    }

    /**
     * 添加上传的文件
     *
     * @param filePath 上传文件名
     */
    public void upload(String filePath) {
        // A null path returns here without notifying the listener, so the caller sees neither
        // success nor failure.
        if (filePath == null) {
            SuningLog.w(TAG, "_fun#upload image is null");
            return;
        }
        mFilePath = filePath;
        SuningLog.i(TAG, "NewUploadFileProcessor upload filePath= " + filePath);
        // Only .mp4 uploads report progress; images and .amr files get no onProgress calls. The
        // suffix check is case-sensitive, so "clip.MP4" does not match.
        if (mFilePath.endsWith(".mp4")) {
            // 上传视频时
            setProgressListener(mProgressListener);
        }
        setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");//用于日志统计
        // Starts this instance itself as the task, using the path just stored.
        this.execute();
    }


    /**
     * 句柄方式发送消息
     *
     * @param obj 消息体
     * @return 空
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject obj) {
        if (mListener != null) {
            if (obj != null) {
                // optString returns an empty string when the key is missing, so a missing key and
                // an empty value both take the failure branch.
                String resultUrl = obj.optString("result");
                if (!TextUtils.isEmpty(resultUrl)) {
                    mListener.onSuccess(resultUrl);
                } else {
                    // The failure is recorded in statistics against the media upload URL before
                    // the listener is told.
                    LogStatisticsUtils.getInstance(mContext).doLogStatisticsFail(mContext, "云信会话页面", YunxinChatConfig.getInstance(mContext).getChatTimelyOnLineUploadMediaUrl(),
                            LogStatisticsUtils.getLogCode("appuploadimage", "2102"), "上传图片失败", getClass());
                    mListener.onFailed();
                }
            } else {
                LogStatisticsUtils.getInstance(mContext).doLogStatisticsFail(mContext, "云信会话页面", YunxinChatConfig.getInstance(mContext).getChatTimelyOnLineUploadMediaUrl(),
                        LogStatisticsUtils.getLogCode("appuploadimage", "2102"), "上传图片失败", getClass());
                mListener.onFailed();
            }
        }
        SuningLog.i("NewUploadFileProcessor:" + obj);
        // Returns null; the outcome reaches the caller only through the listener.
        return null;
    }

    /**
     * 网络返回
     *
     * @param errorCode 错误码
     * @param msg       信息
     * @return 空
     */
    @Override
    public SuningNetResult onNetErrorResponse(int errorCode, String msg) {
        // Network errors go straight to onFailed, and errorCode and msg are not passed on.
        if (mListener != null) {
            mListener.onFailed();
        }
        return null;
    }

    /**
     * 请求链接
     *
     * @return 请求链接
     */
    @Override
    public String getUrl() {
        // With no URL given at construction, the configured image upload URL is used instead.
        if (TextUtils.isEmpty(mUrl) && mContext != null) {
            mUrl = "" + YunxinChatConfig.getInstance(mContext.getApplicationContext()).getChatTimelyOnLineUploadImgUrl();
        }
        // The filtered URL is stored back into mUrl and returned.
        mUrl = UrlHttpsUtils.getSuningFilterUrl(mUrl);
        return mUrl;
    }

    /**
     * Both list hooks return null, so the whole payload comes from getByteArrayMap.
     */
    @Override
    public List<NameValuePair> getPostTextList() {
        return null;
    }

    @Override
    public List<File> getPostFileList() {
        return null;
    }

    /**
     * 上传字节数组
     *
     * @return 上传的信息
     */
    @Override
    public Map<String, byte[]> getByteArrayMap() {
        // Keyed by the file's name: "/sdcard/a/photo.jpg" gives the key "photo.jpg", so the map
        // holds at most one entry.
        Map<String, byte[]> fileMap = new HashMap<>();
        try {
            File file = new File(mFilePath);
            String fileName = file.getName();
            byte[] byteArray = null;
            // The suffix match is case-sensitive, and any file that is not .amr or .mp4 takes the
            // bitmap path.
            if (mFilePath.endsWith(".amr") ||
                    mFilePath.endsWith(".mp4")) {
                //.amr和.mp4直接全部转成字节数组
                byteArray = PictureUtils.file2byte(mFilePath);
                fileMap.put(fileName, byteArray);
            } else {
                // The image is scaled to the screen size read in the constructor before it is
                // encoded.
                byteArray = PictureUtils.bitmapToString(screenWidth, screenHeight, mFilePath);
                fileMap.put(fileName, byteArray);
            }
            // A conversion that yields null is reported to the listener as a failure.
            if (byteArray == null && mListener != null) {
                mListener.onFailed();
            }
        } catch (Exception e) {
            // Any exception, such as a null mFilePath when upload was never called, is logged and
            // reported as a failure, and the map returned may then be empty.
            SuningLog.e(TAG, "_fun#getByteArrayMap:" + e);
            if (mListener != null) {
                mListener.onFailed();
            }
        }
        return fileMap;
    }

    @Override
    public String getFileFormName() {
        // The form field name under which the file bytes are sent.
        return "file";
    }

    // 普通成员变量，进度监听器
    private ProgressListener mProgressListener = new ProgressListener() {

        @Override
        public void update(long bytesWritten, long contentLength, boolean done) {
            try {
                // A contentLength of zero is skipped to avoid dividing by zero. The cast
                // truncates: 333 of 1000 bytes gives 33.3, reported as 33.
                if (mListener != null && 0 != contentLength) {
                    mListener.onProgress((int) ((bytesWritten * 1.0F / contentLength) * 100));
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void exception(Exception e) {

        }
    };
}
