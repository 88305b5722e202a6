/*
 * Chat-list bubble for a video message. It shows a thumbnail with either a play icon or a round
 * progress bar, and on tap plays the video from a local file, downloading it first when no local
 * copy exists. findView looks up the three shared views and gives the play icon and the thumbnail
 * identical handlers: a tap plays the video and a long press opens the menu. showMessage reloads
 * the thumbnail on each bind. Subclasses call showDownLoadProgressOrPlayIcon to choose between the
 * progress bar and the play icon. Playback is refused with a toast while the video/voice config
 * switch is off.
 */
package com.mivaro.mobile.yunxin.ui.view.message.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.common.utils.common.MD5Utils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.helper.download.DownloadUtils;
import com.mivaro.mobile.yunxin.ui.helper.download.OnDownloadListener;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.common.RoundProgressBar;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;
import com.mivaro.mobile.yunxin.ui.view.message.image.BaseImgShowMessageView;

import java.io.File;
import java.util.List;

/**
 * Subclass layouts must contain an ImageView with id play, a ProRoundImageView with id video_icon
 * and a RoundProgressBar with id downloadProgress. The casts depend on these types, and
 * initListener calls methods on all of them directly.
 */
public abstract class BaseVideoMessageView extends BaseImgShowMessageView {

    protected ImageView mVideoPlayIcon;
    protected ProRoundImageView mVideoPlayImage;
    protected RoundProgressBar mDownloadProgress;

    public BaseVideoMessageView(Context context) {
        super(context);
    }

    public BaseVideoMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mVideoPlayIcon = (ImageView) findViewById(R.id.play);
        mVideoPlayImage = (ProRoundImageView) findViewById(R.id.video_icon);
        mDownloadProgress = (RoundProgressBar) findViewById(R.id.downloadProgress);

        // Must run after the three lookups above, because each listener is attached by
        // dereferencing those fields.
        initListener();
    }

    private void initListener() {
        mVideoPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPlayVideo();
            }
        });

        mVideoPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPlayVideo();
            }
        });

        mVideoPlayIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;
            }
        });

        mVideoPlayImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;
            }
        });
    }

    /**
     * Looks in two places before downloading. First it tries the file path held in msgContent.
     * Then it tries the video cache directory + md5(URL from msgContent1) + ".mp4". A download
     * starts only when neither file exists and the message is not already marked as downloading.
     */
    private void gotoPlayVideo() {
        // A null context skips the switch check, so playback goes ahead.
        if (context != null && !YunXinSwitch.getConfigVideoVoiceSwitch(context)) {
            if (mActivity != null) {
                mActivity.displayToast("小视频业务暂时关闭，无法播放视频");
            }
            return;
        }

        if (mMessage == null) {
            return;
        }
        String fileUrl = MessageUtils.getVideoMsgFileUrl(mMessage.getMsgContent());
        File file = new File(fileUrl);
        if (file.exists()) {
            goToVideoPlay(fileUrl);
        } else {
            String videoPath = MessageUtils.getVideoMsgFileUrl(mMessage.getMsgContent1());
            // The cache name is derived only from the remote URL, so every tap on the same video
            // resolves to the same cache file.
            String localPath = FilesUtils.cacheVideoDirectory() + MD5Utils.md5(videoPath) + ".mp4";
            File videoFile = new File(localPath);
            if (videoFile.exists()) {
                goToVideoPlay(localPath);
            } else {
                // Prevents repeated taps from starting a second download of the same message.
                if (!mMessage.isDownloading()) {
                    downloadVideo(videoPath);
                }
            }
        }


    }

    /**
     * With no network it only toasts; a null mActivity skips that check, so the download starts
     * anyway. Otherwise it swaps the play icon for the progress bar and hands the message and URL
     * to DownloadUtils.
     */
    private void downloadVideo(String videoPath) {
        if (mActivity != null && !NetworkUtil.isNetworkAvailable(mActivity)) {
            mActivity.displayToast("网络连接失败，请检查网络设置");
            return;
        }

        ViewUtils.setViewVisibility(mDownloadProgress, View.VISIBLE);
        ViewUtils.setViewVisibility(mVideoPlayIcon, View.GONE);
        DownloadUtils.downloadVideoFile(mMessage, videoPath, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final String videoUrl, final String savePath) {
                if (mVideoPlayImage != null) {
                    // View.post moves playback onto the UI thread. The resumed check means a
                    // download that finishes while the screen is in the background does not open
                    // the player.
                    mVideoPlayImage.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity != null && mActivity.isMyResumed()) {
                                goToVideoPlay(savePath);
                            }

                        }
                    });
                }
            }

            @Override
            public void onDownloadFailed() {
                // The resumed check runs on the callback thread, before the toast is moved onto
                // the UI thread.
                if (mActivity != null && mActivity.isMyResumed()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.displayToast("下载文件失败");
                        }
                    });
                }
            }

            // This listener draws no progress. The bar's value is set from mMessage.getProgress()
            // only when the row is bound again.
            @Override
            public void onDownloadProgress(int progress) {

            }
        });
    }

    private void goToVideoPlay(String localPath) {
        ActivityJumpUtils.goToPlayVideo(mActivity, localPath);
    }

    /**
     * The thumbnail URL is kept as the view tag so a recycled row rebound to the same message
     * skips the reload. A null URL shows the default background and stores a null tag, so the next
     * non-null URL always loads.
     */
    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity conversation, List<MsgEntity> messageList, int position) {
        super.showMessage(activity, message, conversation, messageList, position);
        if (mMessage == null || mVideoPlayImage == null) {
            return;
        }

        String msgContent = MessageUtils.getVideoMsgThumbnailUrl(mMessage);
        if (msgContent != null) {//缩略图未变化时不重复加载
            if (mVideoPlayImage.getTag() == null || !msgContent.equals(mVideoPlayImage.getTag().toString())) {
                if (context != null) {
                    loadImage(mVideoPlayImage, msgContent);
                }
            }
        } else {
            mVideoPlayImage.setImageResource(R.drawable.default_background_small);
        }
        mVideoPlayImage.setTag(msgContent);
    }

    /**
     * Expects mMessage to be non-null. The progress bar, with the message's stored progress,
     * appears when the message is flagged as downloading. The bar is also shown, without touching
     * its value, when DownloadUtils still reports the msgContent1 URL as downloading. Otherwise
     * the play icon is shown.
     */
    protected void showDownLoadProgressOrPlayIcon() {
        if (mMessage.isDownloading()) {
            mDownloadProgress.setProgress(mMessage.getProgress());
            ViewUtils.setViewVisibility(mVideoPlayIcon, View.GONE);
            ViewUtils.setViewVisibility(mDownloadProgress, View.VISIBLE);
        } else {

            String fileUrl = MessageUtils.getVideoMsgFileUrl(mMessage.getMsgContent1());

            if (!TextUtils.isEmpty(fileUrl) && DownloadUtils.isDownloading(fileUrl)) {
                ViewUtils.setViewVisibility(mVideoPlayIcon, View.GONE);
                ViewUtils.setViewVisibility(mDownloadProgress, View.VISIBLE);
            } else {
                ViewUtils.setViewVisibility(mVideoPlayIcon, View.VISIBLE);
                ViewUtils.setViewVisibility(mDownloadProgress, View.GONE);
            }
        }
    }

}
