/*
 * Shared behaviour for group video bubbles, built on top of the group image bubble. findView wires
 * tap and long-press on both the play icon and the thumbnail. A tap looks for a playable file
 * first at the message's own path, then in the video cache, and only then starts a download that
 * swaps the play icon for a progress ring. showMessage loads the thumbnail and uses the view tag
 * to skip reloading the same URL, and subclasses call showDownLoadProgressOrPlayIcon to choose
 * between the ring and the icon from the message's download state.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.video;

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
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.groupimage.BaseGroupImageMessageView;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.helper.download.DownloadUtils;
import com.mivaro.mobile.yunxin.ui.helper.download.OnDownloadListener;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.common.RoundProgressBar;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;

import java.io.File;
import java.util.List;

public abstract class BaseGroupVideoMessageView extends BaseGroupImageMessageView {

    protected ImageView mVideoPlayIcon;
    protected ProRoundImageView mVideoPlayImage;
    protected RoundProgressBar mDownloadProgress;

    public BaseGroupVideoMessageView(Context context) {
        super(context);
    }

    public BaseGroupVideoMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mVideoPlayIcon = findViewById(R.id.play);
        mVideoPlayImage = findViewById(R.id.video_icon);
        mDownloadProgress = findViewById(R.id.downloadProgress);
        // Listeners are attached here, after the lookups above, because they dereference
        // mVideoPlayIcon and mVideoPlayImage.
        initListener();
    }

    private void initListener() {
        mVideoPlayIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPlayVideo();
            }
        });
        mVideoPlayImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPlayVideo();
            }
        });
        // A long-press on either view opens the same menu and returns true, so no click follows
        // it.
        mVideoPlayIcon.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;
            }
        });
        mVideoPlayImage.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;
            }
        });
    }

    private void gotoPlayVideo() {
        // Playback is refused with a toast when the video/voice switch is off; if context is null
        // the switch is not checked at all.
        if(context != null && !YunXinSwitch.getConfigVideoVoiceSwitch(context)){
            if(mActivity != null){
                mActivity.displayToast("小视频业务暂时关闭，无法播放视频");
            }
            return;
        }
        if (mMessage == null) {
            return;
        }
        // The first choice is the file path derived from the main content, used only if that file
        // is present.
        String filePath = MessageUtils.getVideoMsgFileUrl(mMessage.getMsgContent());
        File file = new File(filePath);
        if (file.exists()) {
            goToVideoPlay(filePath);
        } else {
            String url = MessageUtils.getVideoMsgFileUrl(mMessage.getMsgContent1());
            // The fallback name is the MD5 of the remote URL plus .mp4 in the video cache
            // directory. The same URL therefore always maps to the same file, and a finished
            // download is found on the next tap.
            filePath = FilesUtils.cacheVideoDirectory() + MD5Utils.md5(url)+".mp4";
            file = new File(filePath);
            if (file.exists()) {
                goToVideoPlay(filePath);
            } else {
                // A tap while the message is marked as downloading does nothing, so no duplicate
                // download starts.
                if(!mMessage.isDownloading()){
                    downloadVideo(url);
                }
            }
        }
    }

    private void downloadVideo(String url){
        // With no activity the network check is skipped and the download is attempted anyway.
        if(mActivity != null && !NetworkUtil.isNetworkAvailable(mActivity)){
            mActivity.displayToast("网络连接失败，请检查网络设置");
            return;
        }
        ViewUtils.setViewVisibility(mDownloadProgress, View.VISIBLE);
        ViewUtils.setViewVisibility(mVideoPlayIcon, View.GONE);
        DownloadUtils.downloadVideoFile(mMessage, url, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final String fileName, final String savePath) {
                if(mVideoPlayImage != null){
                    // Playback is posted through the thumbnail view so it runs on the UI thread,
                    // and it starts only if the activity is resumed when the post runs.
                    mVideoPlayImage.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity!= null && mActivity.isMyResumed()) {
                                goToVideoPlay(savePath);
                            }
                        }
                    });
                }
            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadFailed() {
                // The resumed state is checked when the callback arrives, before the toast is
                // moved to the UI thread.
                if(mActivity != null && mActivity.isMyResumed()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.displayToast("下载文件失败");
                        }
                    });
                }

            }
        });
    }

    private void goToVideoPlay(String videoPath) {
        ActivityJumpUtils.goToPlayVideo(mActivity, videoPath);
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity currentConversation, List<MsgEntity> messageList, int messagePosition) {
        super.showMessage(activity, msgEntity, currentConversation, messageList, messagePosition);
        if (mMessage == null || mVideoPlayImage == null) {
            return;
        }
        String url = MessageUtils.getVideoMsgThumbnailUrl(mMessage);
        if (url != null) {
            // The tag holds the last thumbnail URL bound to this view, and the image is reloaded
            // only when the URL differs, so rebinding the same message does not load it again.
            if (mVideoPlayImage.getTag() == null || !url.equals(mVideoPlayImage.getTag().toString())) {
                if (context != null) {
                    loadImage(mVideoPlayImage, url);
                }
            }
        } else {
            // With no thumbnail URL a placeholder is shown and a null tag is stored, so the next
            // non-null URL always triggers a load.
            mVideoPlayImage.setImageResource(R.drawable.default_background_small);
        }
        mVideoPlayImage.setTag(url);
    }

    /**
     * Empty override, so this class draws no header image itself; the left-hand subclass sets
     * mHeaderView in its own showMessage.
     */
    @Override
    protected void showHeaderImageView(SuningBaseActivity activity, MsgEntity msgEntity) {

    }

    /**
     * Requires mMessage to be non-null. The ring shows when this message is downloading, or when
     * the download helper reports its file URL as in progress, for example queued from another
     * bind; otherwise the play icon shows.
     */
    protected void showDownLoadProgressOrPlayIcon(){
        if (mMessage.isDownloading()){
            mDownloadProgress.setProgress(mMessage.getProgress());
            ViewUtils.setViewVisibility(mVideoPlayIcon, View.GONE);
            ViewUtils.setViewVisibility(mDownloadProgress, View.VISIBLE);

        } else {//是否在队列中
            String url = MessageUtils.getVideoMsgFileUrl(mMessage.getMsgContent1());
            if(!TextUtils.isEmpty(url) && DownloadUtils.isDownloading(url)){
                ViewUtils.setViewVisibility(mVideoPlayIcon, View.GONE);
                ViewUtils.setViewVisibility(mDownloadProgress, View.VISIBLE);
            }else {
                ViewUtils.setViewVisibility(mVideoPlayIcon, View.VISIBLE);
                ViewUtils.setViewVisibility(mDownloadProgress, View.GONE);
            }
        }
    }
}
