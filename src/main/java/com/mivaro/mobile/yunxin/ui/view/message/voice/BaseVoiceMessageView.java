/*
 * Chat bubble for a voice message. It shows the clip's duration, widens the bubble with it,
 * animates a speaker image during playback, and plays the clip through the shared
 * VoicePlayManager, downloading it first when no local file exists. Playback events come back
 * through mVoicePlayListener as Handler messages that start, reset or toast. The view is its own
 * download listener: a finished download writes the saved path into the message content and
 * retries playback. It also adds speaker/earpiece switching, menu item selection and deletion of
 * the local audio file on delete.
 */
package com.mivaro.mobile.yunxin.ui.view.message.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.helper.download.DownloadUtils;
import com.mivaro.mobile.yunxin.ui.helper.download.OnDownloadListener;
import com.mivaro.mobile.yunxin.ui.helper.media.VoicePlayManager;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.io.File;
import java.util.List;

/**
 * 语言消息基类
 */
public abstract class BaseVoiceMessageView extends BaseStateMessageView implements OnDownloadListener {


    /**
     * Handler message codes: START runs the animation, STOP resets it to frame 0, and
     * VOICE_SPEAKER shows the speaker toast.
     */
    private final static int START = 1;
    private final static int STOP = 2;
    private final static int VOICE_SPEAKER = 3;
    protected View mItemVoiceLayout;
    protected TextView mItemVoiceDuration;
    protected ImageView mItemVoiceImage;
    /**
     * 语言播放动画
     */
    private AnimationDrawable animationDrawable;

    /**
     * Base bubble width in dp; showMessage adds 3 dp per second of duration to it.
     */
    private final int MIN_VOICE_MESSAGE_WIDTH = 55;
    private final int MAX_VOICE_MESSAGE_WIDTH = 250;

    /**
     * Local path of the clip. It is recomputed before each play attempt and replaced by a finished
     * download; playVoice refuses an empty value.
     */
    protected String mVoiceMsgLocalPath;

    public BaseVoiceMessageView(Context context) {
        super(context, null);
    }

    public BaseVoiceMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mItemVoiceLayout = findViewById(R.id.item_voice_layout);
        mItemVoiceDuration = (TextView) findViewById(R.id.item_voice_duration);
        mItemVoiceImage = (ImageView) findViewById(R.id.item_voice_img);

        // The layout must give item_voice_img an AnimationDrawable background, or this cast fails.
        // The handler drives this single instance.
        animationDrawable = (AnimationDrawable) mItemVoiceImage.getBackground();

    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity conversation, List<MsgEntity> messageList, int position) {
        super.showMessage(activity, message, conversation, messageList, position);
        // If any view, the activity, the message or the context is missing, binding stops before
        // the listeners, duration and width are set.
        if (mItemVoiceLayout == null || mItemVoiceDuration == null || mItemVoiceImage == null || animationDrawable == null || mActivity == null || mMessage == null || context == null) {
            return;
        }

        // The comparison is by reference. A recycled row now showing a message other than the
        // manager's current one has its animation reset, so it does not keep animating for the old
        // clip.
        if (mMessage != VoicePlayManager.getInstance(mActivity).getCurrentVoiceMsg()) {
            handler.sendEmptyMessage(STOP);
        }
        mItemVoiceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YunXinSwitch.getConfigVideoVoiceSwitch(mActivity)) {
                    mActivity.displayToast("语音业务暂时关闭，无法播放");
                    return;
                }
                // Tapping the clip that is currently playing stops it. Tapping any other clip, or
                // the current one while idle, starts playback, and playVoice makes this message
                // the current one.
                if (mMessage == VoicePlayManager.getInstance(mActivity).getCurrentVoiceMsg() && VoicePlayManager.getInstance(mActivity).voiceIsPlaying()) {
                    VoicePlayManager.getInstance(mActivity).stopPlayVoice();
                } else {
                    startPlayVoice();
                }
            }
        });
        mItemVoiceLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;
            }
        });

        String duration = "";
        // On the chat, group chat and point chat screens the duration comes from msgContent1;
        // elsewhere it comes from msgContent.
        if (isChatFragment() || isGroupChatFragment() || isPointChatActivity()) {
            duration = MessageUtils.getVoiceMsgDuration(mMessage.getMsgContent1());
        } else {
            duration = MessageUtils.getVoiceMsgDuration(mMessage.getMsgContent());
        }
        int mDuration = StringUtils.parseIntValue(duration);
        if (!TextUtils.isEmpty(duration)) {
            ViewUtils.setViewVisibility(mItemVoiceDuration, View.VISIBLE);
            // The label is capped at 60: "45" shows 45" and "75" shows 60".
            if (mDuration < 60) {
                ViewUtils.setViewText(mItemVoiceDuration, duration + "\"");
            } else {
                ViewUtils.setViewText(mItemVoiceDuration, "60\"");
            }
        } else {
            ViewUtils.setViewVisibility(mItemVoiceDuration, View.GONE);
        }

        // 气泡宽度随语音时长增加
        float width = (MIN_VOICE_MESSAGE_WIDTH + (mDuration * 3));
        ViewGroup.LayoutParams layoutParams = mItemVoiceLayout.getLayoutParams();
        // Width is 55 + 3 × seconds dp, converted to px. For example, 10 s gives 85 dp and 60 s
        // gives 235 dp.
        layoutParams.width = DimenUtils.dip2px(context, width);
        mItemVoiceLayout.setLayoutParams(layoutParams);

    }

    /**
     * Handler(Callback) binds to the looper of the thread that builds the view, so listener
     * callbacks from any thread have their animation changes run there. Returning false also
     * passes the message to Handler's own handleMessage, which is not overridden.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case START:
                    animationDrawable.start();
                    break;
                case STOP:
                    animationDrawable.selectDrawable(0);
                    animationDrawable.stop();
                    break;
                case VOICE_SPEAKER:
                    toastVoiceSpeaker();
                    break;
            }

            return false;
        }
    });


    /**
     * Calls mPresenter.refreshChatFragment on every attempt. It plays when the local path names an
     * existing regular file. Otherwise, with network, it downloads from the net path with this
     * view as listener, and onDownloadSuccess calls back into this method; without network it only
     * toasts.
     */
    protected void startPlayVoice() {
        if (mActivity == null || mMessage == null || mPresenter == null || context == null) {
            return;
        }
        mPresenter.refreshChatFragment();
        mVoiceMsgLocalPath = MessageUtils.getVoiceMsgLocalPath(mMessage);
        File file = new File(mVoiceMsgLocalPath);

        if (file.exists() && file.isFile()) {
            playVoice();
        } else {
            if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                mActivity.displayToast("网络连接失败，请检查网络设置");
            } else {
                String path = MessageUtils.getVoiceMsgNetPath(mMessage);
                DownloadUtils.downloadVoiceFile(context, path, this);
            }
        }
    }

    private void playVoice() {
        // Does nothing if the listener or path is missing. The stored voice mode (default false)
        // is passed to the manager, where voiceEarpiece stores true and voiceSpeaker stores false.
        if (mActivity != null && mMessage != null && mPresenter != null && mVoicePlayListener != null && !TextUtils.isEmpty(mVoiceMsgLocalPath)) {
            boolean yxVoiceEarphones = YunxinPreferenceUtil.getVoiceMode(context, false);
            // Registering this message as current is what makes the reference comparisons in
            // showMessage and the click handler match this row.
            VoicePlayManager.getInstance(mActivity).setCurrentVoiceMsg(mMessage).setVoicePlayListener(mVoicePlayListener).startPlayVoice(mVoiceMsgLocalPath, yxVoiceEarphones);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Returns menu item codes defined by the base view, or null for no message. For example, with
     * the switch on, in a chat fragment, in earpiece mode, with a cancellable message and chatType
     * "1", the result is {4, 2}. With the switch off outside a chat fragment it is {1}. Codes 3/4
     * appear only while the switch is on, and 4 only in earpiece mode. Code 2 appears only in a
     * chat fragment for a cancellable message of chatType "1".
     */
    @Override
    public int[] getMenuItems() {

        if (mMessage == null) {
            return null;
        }
        boolean yunxinVoiceMode = YunxinPreferenceUtil.getVoiceMode(context, false);
        if (YunXinSwitch.getConfigVideoVoiceSwitch(context)) {
            if (isChatFragment()) {
                if (yunxinVoiceMode) {
                    if (MessageUtils.isShowCancelOption(mMessage) && "1".equals(mMessage.getChatType())) {
                        return new int[]{4, 2};
                    } else {
                        return new int[]{4, 1};
                    }
                } else {
                    if (MessageUtils.isShowCancelOption(mMessage) && "1".equals(mMessage.getChatType())) {
                        return new int[]{3, 2};
                    } else {
                        return new int[]{3, 1};
                    }
                }
            } else {
                if (yunxinVoiceMode) {
                    return new int[]{4, 1};
                } else {
                    return new int[]{3, 1};
                }
            }
        } else {
            if (isChatFragment()) {
                if (MessageUtils.isShowCancelOption(mMessage) && "1".equals(mMessage.getChatType())) {
                    return new int[]{2};
                } else {
                    return new int[]{1};
                }
            } else {
                return new int[]{1};
            }
        }
    }

    /**
     * Stores speaker mode (false). If any clip is playing, it restarts playback of this view's
     * clip so the new output is used.
     */
    @Override
    protected void voiceSpeaker() {
        super.voiceSpeaker();
        toastVoiceSpeaker();
        YunxinPreferenceUtil.setVoiceMode(context, false);
        if (VoicePlayManager.getInstance(mActivity).voiceIsPlaying()) {
            startPlayVoice();
        }
    }

    /**
     * Mirror of voiceSpeaker: it stores earpiece mode (true) and restarts this view's clip if
     * something is playing.
     */
    @Override
    protected void voiceEarpiece() {
        super.voiceEarpiece();
        toastVoiceEarpiece();
        YunxinPreferenceUtil.setVoiceMode(context, true);
        if (VoicePlayManager.getInstance(mActivity).voiceIsPlaying()) {
            startPlayVoice();
        }
    }

    protected void toastVoiceEarpiece() {
        mActivity.displayToast("已切换到听筒模式");
    }

    /**
     * After the base delete, removes the local audio file derived from the message if it exists;
     * the result of delete() is not checked.
     */
    @Override
    protected void confirmDelete() {
        super.confirmDelete();
        if (mMessage != null) {
            mVoiceMsgLocalPath = MessageUtils.getVoiceMsgLocalPath(mMessage);
            if (!TextUtils.isEmpty(mVoiceMsgLocalPath)) {
                File voice = new File(mVoiceMsgLocalPath);
                if (voice.exists()) {
                    voice.delete();
                }
            }
        }
    }

    @Override
    protected int getChatItemId() {
        return R.id.item_voice_layout;
    }


    /**
     * Handed to VoicePlayManager in playVoice. Each callback only queues a Handler message, so the
     * UI work runs on the handler's thread.
     */
    VoicePlayManager.VoicePlayListener mVoicePlayListener = new VoicePlayManager.VoicePlayListener() {
        @Override
        public void voicePlayStart() {
            handler.sendEmptyMessage(START);
        }

        @Override
        public void voicePlayStop() {
            handler.sendEmptyMessage(STOP);
        }

        @Override
        public void voicePlayBySpeaker() {
            Message message = new Message();
            message.what = VOICE_SPEAKER;
            // The speaker toast is posted 500 ms later rather than shown at once.
            handler.sendMessageDelayed(message, 500);
        }
    };

    protected void toastVoiceSpeaker() {
        mActivity.displayToast("已切换到扬声器模式");
    }

    /**
     * Runs on the UI thread. It stores savePath as the message's fileUrl and then calls
     * startPlayVoice again, which recomputes the local path from the message. If the saved file is
     * missing, only a warning is logged.
     */
    @Override
    public void onDownloadSuccess(String url, final String savePath) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVoiceMsgLocalPath = savePath;
                File file = new File(mVoiceMsgLocalPath);
                if (file.exists() && file.isFile()) {
                    MessageUtils.setJsonMsgContent(mMessage, "fileUrl", savePath);
                    startPlayVoice();
                } else {
                    SuningLog.w("接收的语音不存在");
                }
            }
        });

    }

    /**
     * A failed download gives no feedback; the clip stays unplayed until it is tapped again.
     */
    @Override
    public void onDownloadFailed() {

    }

    @Override
    public void onDownloadProgress(int progress) {

    }
}
