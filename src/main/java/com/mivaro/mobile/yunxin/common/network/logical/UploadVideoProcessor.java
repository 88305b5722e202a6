/*
 * Uploads a video message's file and its thumbnail and reports one combined outcome. run() reads
 * both local paths from the message's JSON content and starts two uploads through
 * NewUploadFileProcessor or UploadFileProcessor, depending on a switch. It then blocks on a latch
 * until each upload has reported success or failure. If a video URL came back, the message gets
 * JSON holding both remote URLs and onSuccess fires; otherwise onFailed fires.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * 视频上传工具类（上传缩略图和视频）
 */
public class UploadVideoProcessor implements Runnable {
    private static final String TAG = "UploadVideoProcessor";
    /**
     * The upload callbacks write these remote URLs on other threads, and run() reads them after
     * await(). The latch's countDown/await pairing makes those writes visible to the thread that
     * reads them.
     */
    private String videoUrl;
    private String thumbnailUrl;
    private MsgEntity videoMsg;
    private UploadVideoListener listener;
    private Context context;
    /**
     * Two counts, one per upload outcome. A latch cannot be reset, so an instance supports a
     * single run().
     */
    private CountDownLatch countDownLatch = new CountDownLatch(2);

    public UploadVideoProcessor(Context context, MsgEntity msg, UploadVideoListener listener) {
        this.context = context;
        this.listener = listener;
        this.videoMsg = msg;
    }


    @Override
    public void run() {
        String videoContent = videoMsg.getMsgContent();
        String localFilePath = null;
        String localThumbnailUrl = null;
        try {
            // The content is read as JSON with fileUrl and thumbnailUrl. A parse error is
            // swallowed and leaves both paths null, while a missing key gives an empty string from
            // optString.
            JSONObject jsonObject = new JSONObject(videoContent);
            localFilePath = jsonObject.optString("fileUrl");
            localThumbnailUrl = jsonObject.optString("thumbnailUrl");
            SuningLog.i(TAG, "run:video file upload localVideoFilePath = " + localFilePath);
            SuningLog.i(TAG, "run:video file upload localThumbnailUrl = " + localThumbnailUrl);
        } catch (Exception e) {
        }


        // The switch only picks the uploader class. Both branches send the video to the media
        // upload URL and the thumbnail to the image upload URL, with the same callbacks.
        if (YxSwitchManager.getInstance().getNeedUseNewUploaderSwitch(context)) {
            new NewUploadFileProcessor(context, new UploadFileProcessor.UploadFileListener() {
                @Override
                public void onSuccess(String uploadImageUrl) {
                    SuningLog.i(TAG, "onSuccess:video file upload success = " + uploadImageUrl);
                    videoUrl = uploadImageUrl;
                    // Success and failure each count the latch down once, so await() returns after
                    // both uploads end, whatever their results.
                    countDownLatch.countDown();
                }

                @Override
                public void onProgress(int progress) {
                    // Only the video upload forwards progress; the thumbnail's progress callbacks
                    // do nothing.
                    if (listener != null) {
                        listener.onProgress(videoMsg, progress);
                    }
                }

                @Override
                public void onFailed() {
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", YunxinChatConfig.getInstance(context).getChatTimelyOnLineUploadMediaUrl(), LogStatisticsUtils.getLogCode("appuploadfile", "2102"), "上传文件失败", getClass());
                    countDownLatch.countDown();
                }
            }, YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyOnLineUploadMediaUrl()).upload(localFilePath);
            new NewUploadFileProcessor(context, new UploadFileProcessor.UploadFileListener() {
                @Override
                public void onSuccess(String uploadImageUrl) {
                    SuningLog.i(TAG, "onSuccess:thumbnail file upload success = " + uploadImageUrl);
                    thumbnailUrl = uploadImageUrl;
                    countDownLatch.countDown();
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFailed() {
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", YunxinChatConfig.getInstance(context).getChatTimelyOnLineUploadMediaUrl(), LogStatisticsUtils.getLogCode("appuploadthumbnailimage", "2102"), "上传缩略图失败", getClass());
                    countDownLatch.countDown();
                }
            }, YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyOnLineUploadImgUrl()).upload(localThumbnailUrl);
        } else {
            // UploadFileProcessor queues both uploads on its single shared executor, so in this
            // branch the thumbnail starts only after the video upload has finished.
            new UploadFileProcessor(context, new UploadFileProcessor.UploadFileListener() {
                @Override
                public void onSuccess(String uploadImageUrl) {
                    SuningLog.i(TAG, "onSuccess:video file upload success = " + uploadImageUrl);
                    videoUrl = uploadImageUrl;
                    countDownLatch.countDown();
                }

                @Override
                public void onProgress(int progress) {
                    if (listener != null) {
                        listener.onProgress(videoMsg, progress);
                    }
                }

                @Override
                public void onFailed() {
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", YunxinChatConfig.getInstance(context).getChatTimelyOnLineUploadMediaUrl(), LogStatisticsUtils.getLogCode("appuploadfile", "2102"), "上传文件失败", getClass());
                    countDownLatch.countDown();
                }
            }, YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyOnLineUploadMediaUrl()).upload(localFilePath);
            new UploadFileProcessor(context, new UploadFileProcessor.UploadFileListener() {
                @Override
                public void onSuccess(String uploadImageUrl) {
                    SuningLog.i(TAG, "onSuccess:thumbnail file upload success = " + uploadImageUrl);
                    thumbnailUrl = uploadImageUrl;
                    countDownLatch.countDown();
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFailed() {
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", YunxinChatConfig.getInstance(context).getChatTimelyOnLineUploadMediaUrl(), LogStatisticsUtils.getLogCode("appuploadthumbnailimage", "2102"), "上传缩略图失败", getClass());
                    countDownLatch.countDown();
                }
            }, YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyOnLineUploadImgUrl()).upload(localThumbnailUrl);
        }
        try {
            // Blocks the thread running run(), with no timeout, until both counts are used up.
            countDownLatch.await();
            SuningLog.i(TAG, "all upload success");
            SuningLog.i(TAG, "videoUrl = " + videoUrl);
            SuningLog.i(TAG, "thumbnailUrl = " + thumbnailUrl);
            // Success depends on the video URL alone. If only the thumbnail failed, thumbnailUrl
            // is null and org.json's put leaves that key out, so the content holds just fileUrl.
            if (!TextUtils.isEmpty(videoUrl)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("thumbnailUrl", thumbnailUrl);
                jsonObject.put("fileUrl", videoUrl);
                // The remote URLs are written through setMsgContent1, while the local paths were
                // read through getMsgContent.
                videoMsg.setMsgContent1(jsonObject.toString());
                if (listener != null) {
                    listener.onSuccess(videoMsg, videoUrl);
                }
            } else {
                if (listener != null) {
                    listener.onFailed(videoMsg);
                }
            }
        } catch (Exception e) {
            // An interrupted await() or a JSON error while building the content ends in onFailed
            // with the same message.
            if (listener != null) {
                listener.onFailed(videoMsg);
            }
        }
    }

    /**
     * Every callback carries the message, so one listener can serve several video messages.
     */
    public interface UploadVideoListener {
        void onProgress(MsgEntity messageEntityInner, int progress);

        void onSuccess(MsgEntity messageEntityInner, String videoUrl);

        void onFailed(MsgEntity messageEntityInner);
    }

}
