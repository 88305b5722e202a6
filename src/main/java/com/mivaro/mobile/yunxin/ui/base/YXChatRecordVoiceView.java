/*
 * Provides a press-and-hold voice recording panel for a conversation screen. A touch listener on
 * the record button starts a VoiceRecorder on press and shows a cancel popup while the finger is
 * above the button. On release it discards the take, shows a too-short popup, or hands the
 * recorder to a RecordListener for sending. The recorder posts messages to micImageHandler, whose
 * arg1 is read as a remaining count; the handler updates the time label, shows a countdown tip
 * near the end, and auto-sends at count 1. The shared isSend flag keeps release and auto-send from
 * both stopping one recording, and openVoice must supply the activity and conversation before any
 * press.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.helper.media.VoicePlayManager;
import com.mivaro.mobile.yunxin.ui.helper.media.VoiceRecorder;
import com.mivaro.mobile.yunxin.ui.view.record.LineWaveVoiceView;

/**
 *
 * 会话页面录音
 */
public class YXChatRecordVoiceView extends FrameLayout {
    /**
     * Set true once the countdown has stopped and handed off the recording, and reset on each new
     * press; release and cancel check it so the recorder is not stopped or discarded a second
     * time.
     */
    protected boolean isSend;
    /**
     * Holds the last arg1 received by the handler; a value of -1 makes the handler ignore that
     * message.
     */
    protected int recordCountTime = -1;
    private static final int MSG_CANCEL_VOICE_SHORT_TIP = 1;
    /**
     * Posted by the recorder's onFailed callback, so the tip is reset from the handler rather than
     * inside the callback.
     */
    private static final int MSG_RECORD_FAILED = 128;
    private TextView mRecordTimeTV;
    private ImageView mRecordIV;
    private SuningBaseActivity mActivity;
    protected LineWaveVoiceView mWaveVoiceView;
    private PopupWindow mVoiceCancelPop;
    private PopupWindow mVoiceShortPop;
    protected VoiceRecorder voiceRecorder;
    private RecordListener mListener;
    protected ConversationEntity mConversation;

    public YXChatRecordVoiceView(Context context) {
        this(context, null);
    }

    public YXChatRecordVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YXChatRecordVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The recorder gets micImageHandler so its progress messages reach this view; field
        // initializers run before the constructor body, so the handler is already non-null here.
        voiceRecorder = new VoiceRecorder(audioManager, micImageHandler);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_chat_record_voice_view, this);
        mRecordTimeTV = (TextView) findViewById(R.id.chat_tools_record_time_tv);
        mRecordIV = (ImageView) findViewById(R.id.chat_tools_record_iv);
        mWaveVoiceView = (LineWaveVoiceView) findViewById(R.id.horvoiceview);
        initListener();
    }

    /**
     * Call this before the button can be pressed: ACTION_DOWN reads the conversation's channel id,
     * and toasts are skipped while the activity is null.
     */
    public void openVoice(SuningBaseActivity activity, ConversationEntity conversation) {
        mActivity = activity;
        mConversation = conversation;
        setVisibility(VISIBLE);
    }

    public void closeVoice() {
        setVisibility(GONE);
    }

    private void initListener() {
        mRecordIV.setOnTouchListener(new PressToSpeakListen());
    }

    class PressToSpeakListen implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false without the SD card refuses the gesture, so no MOVE or UP
                    // events follow.
                    if (!FilesUtils.isSDCardMounted()) {
                        displayToast("无法访问SD卡");
                        return false;
                    }
                    mRecordTimeTV.setVisibility(View.VISIBLE);
                    mWaveVoiceView.setVisibility(View.VISIBLE);
                    mRecordTimeTV.setText("00:00");
                    mWaveVoiceView.startRecord(voiceRecorder);
                    isSend = false;
                    try {
                        v.setPressed(true);
                        // Any voice that is playing is stopped before the new recording starts.
                        if (VoicePlayManager.getInstance(mActivity).voiceIsPlaying()) {
                            VoicePlayManager.getInstance(mActivity).stopPlayVoice();
                        }
                        voiceRecorder.startRecording(mConversation.getChannelId(), voiceRecordListener);
                        updateRecordText("手指上滑，取消发送");
                        // Returning true keeps this listener receiving MOVE, UP and CANCEL for the
                        // gesture; the false returns in the failure paths end it.
                        return true;
                    } catch (Exception e) {
                        v.setPressed(false);
                        if (voiceRecorder != null) {
                            voiceRecorder.discardRecording();
                        }
                        displayToast("当您使用语音时需要系统授权麦克风访问权限");
                        updateRecordText("按住说话");
                        mWaveVoiceView.stopRecord();
                        mWaveVoiceView.setVisibility(View.GONE);
                        mRecordTimeTV.setVisibility(View.GONE);
                        return false;
                    }
                case MotionEvent.ACTION_MOVE:
                    // Touch coordinates are relative to the button, so a negative y means the
                    // finger has slid above its top edge; sliding back down hides the popup again.
                    if (event.getY() < 0) {
                        displayVoiceCancelPop();
                    } else {
                        hideVoiceCancelPop();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    updateRecordText("按住说话");
                    v.setPressed(false);
                    hideVoiceCancelPop();
                    // Releasing above the button discards the take without sending it.
                    if (event.getY() < 0) {
                        if (voiceRecorder != null) {
                            voiceRecorder.discardRecording();
                        }
                    } else {
                        // When the countdown has already auto-sent, the recorder is not stopped
                        // again.
                        if (!isSend) {
                            try {
                                int ret = voiceRecorder.stopRecoding();
                                // A positive stop result counts as a usable recording: a click
                                // event is logged and the recorder goes to the listener. A result
                                // of -1011 shows the permission toast, and any other non-positive
                                // value, such as 0, shows the too-short popup.
                                if (ret > 0) {
                                    YunXinDepend.getInstance().setClickEvent("1430222");
                                    sendMessage();
                                } else if (ret == -1011) {
                                    displayToast("当您使用语音时需要系统授权麦克风访问权限");
                                } else {
                                    displayVoiceTooShortPop();
                                }
                            } catch (Exception e) {
                                displayToast("当您使用语音时需要系统授权麦克风访问权限");
                            }
                        }
                    }
                    updateRecordText(R.string.press_to_speak);
                    mWaveVoiceView.stopRecord();
                    mWaveVoiceView.setVisibility(View.GONE);
                    mRecordTimeTV.setVisibility(View.GONE);
                    return true;
                // A cancelled gesture discards the take unless the countdown has already sent it.
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    hideVoiceCancelPop();
                    if (voiceRecorder != null && !isSend) {
                        voiceRecorder.discardRecording();
                    }
                    updateRecordText(R.string.press_to_speak);
                    mWaveVoiceView.stopRecord();
                    mWaveVoiceView.setVisibility(View.GONE);
                    mRecordTimeTV.setVisibility(View.GONE);
                    return true;
                default:
                    break;
            }
            return false;
        }
    }


    /**
     * Recorder failures are routed to the handler as MSG_RECORD_FAILED, which resets the tip to
     * the press-to-speak text.
     */
    protected VoiceRecorder.OnVoiceRecordListener voiceRecordListener = new VoiceRecorder.OnVoiceRecordListener() {

        @Override
        public void onFailed() {
            micImageHandler.sendEmptyMessage(MSG_RECORD_FAILED);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler micImageHandler = new Handler() {
        // Shows 61 minus the count. For example, a count of 50 gives "00:11" and 55 gives "00:06";
        // counts of 61 or more leave the label unchanged.
        private void showRecordTime(int time) {
            SuningLog.d("time " + time);
            int temp = 60 + 1 - time;
            if (temp > 0) {
                String strTime = null;
                if (temp < 10) {
                    strTime = "00:0" + temp;
                } else {
                    strTime = "00:" + temp;
                }
                mRecordTimeTV.setText(strTime);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CANCEL_VOICE_SHORT_TIP) {
                hideVoiceTooShortPop();
            } else if (msg.what == MSG_RECORD_FAILED) {
                updateRecordText(R.string.press_to_speak);
            } else {
                // Count messages are ignored while a recorder exists but is not recording, for
                // example after a release has stopped it.
                if (voiceRecorder != null && !voiceRecorder.isRecord()) {
                } else {
                    recordCountTime = msg.arg1;
                    if (recordCountTime == -1) {
                        return;
                    }
                    if (recordCountTime > 1) {
                        showRecordTime(recordCountTime);
                    } else {
                        mRecordTimeTV.setText("00:00");
                    }
                    // For counts 2 through 11 the tip shows the count minus one, so a count of 11
                    // displays 10.
                    if (recordCountTime < 12 && recordCountTime > 1) {
                        SuningLog.d("recordCountTime " + recordCountTime);
                        updateRecordText(getResources().getString(R.string.recoding_count_down) + " " + (recordCountTime - 1) + "”");
                    }
                    // At a count of 1 or less the recording is stopped and sent exactly once.
                    // isSend then stays true until the next press, so later count messages and the
                    // release skip sending.
                    if (recordCountTime <= 1 && !isSend) {
                        isSend = true;
                        sendTimeoutMsg();
                        mWaveVoiceView.setVisibility(View.GONE);
                        mRecordTimeTV.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Unlike a release, a non-positive stop result here is dropped silently, with no too-short
     * popup or toast.
     */
    public void sendTimeoutMsg() {
        hideVoiceTooShortPop();
        updateRecordText(R.string.press_to_speak);
        try {
            int ret = voiceRecorder.stopRecoding();
            if (ret > 0) {
                YunXinDepend.getInstance().setClickEvent("1430222");
                sendMessage();
            }
        } catch (Exception e) {
            displayToast("当您使用语音时需要系统授权麦克风访问权限");
        }
    }

    public void displayToast(String s) {
        if (mActivity != null) {
            mActivity.displayToast(s);
        }
    }

    /**
     * Any showing popup is dismissed and its pending hide message removed, so each call starts a
     * fresh 2000 ms timer. The popup is 120 dp square, centered and raised by 67 dp.
     */
    protected void displayVoiceTooShortPop() {
        hideVoiceTooShortPop();
        if (micImageHandler != null) {
            micImageHandler.removeMessages(MSG_CANCEL_VOICE_SHORT_TIP);
        }
        if (mVoiceShortPop == null) {
            View rootView = LayoutInflater.from(getContext())
                    .inflate(R.layout.alert_dialog_hint, null);

            int widthPx = DimenUtils.dip2px(getContext(), 120);
            mVoiceShortPop = new PopupWindow(rootView, widthPx,
                    widthPx);
            mVoiceShortPop.setFocusable(false);
            mVoiceShortPop
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            ColorDrawable cw = new ColorDrawable(getResources().getColor(
                    R.color.transparent));

            mVoiceShortPop.setBackgroundDrawable(cw);
            mVoiceShortPop.setOutsideTouchable(true);
        }
        if (micImageHandler != null) {
            micImageHandler.sendEmptyMessageDelayed(MSG_CANCEL_VOICE_SHORT_TIP,
                    2000);
        }
        mVoiceShortPop.showAtLocation(this, Gravity.CENTER, 0, -DimenUtils.dip2px(getContext(), 67));
    }

    protected void displayVoiceCancelPop() {
        if (mVoiceCancelPop == null) {
            View rootView = LayoutInflater.from(getContext())
                    .inflate(R.layout.alert_dialog_voice_cancel, null);
            int widthPx = DimenUtils.dip2px(getContext(), 120);
            mVoiceCancelPop = new PopupWindow(rootView, widthPx, widthPx);
            mVoiceCancelPop.setFocusable(false);
            mVoiceCancelPop
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            ColorDrawable cw = new ColorDrawable(getResources().getColor(R.color.transparent));
            mVoiceCancelPop.setBackgroundDrawable(cw);
            mVoiceCancelPop.setOutsideTouchable(true);
        }
        // MOVE events call this repeatedly, so the popup is only shown when it is not already
        // visible.
        if (!mVoiceCancelPop.isShowing()) {
            mVoiceCancelPop.showAtLocation(this, Gravity.CENTER, 0, -DimenUtils.dip2px(getContext(), 67));
        }
    }

    /**
     * A dismissed popup is dropped, so the next display builds a new one; a popup that is not
     * showing stays cached.
     */
    private void hideVoiceTooShortPop() {
        if (mVoiceShortPop != null && mVoiceShortPop.isShowing()) {
            mVoiceShortPop.dismiss();
            mVoiceShortPop = null;
        }
    }

    private void hideVoiceCancelPop() {
        if (mVoiceCancelPop != null && mVoiceCancelPop.isShowing()) {
            mVoiceCancelPop.dismiss();
            mVoiceCancelPop = null;
        }
    }

    /**
     * Tips reach the screen only through the RecordListener; without a listener they are dropped.
     */
    public void updateRecordText(int resId) {
        if (mListener != null) {
            mListener.onShowVoiceTip(getResources().getString(resId));
        }
    }

    private void updateRecordText(String text) {
        if (mListener != null) {
            mListener.onShowVoiceTip(text);
        }
    }

    /**
     * The listener receives the stopped recorder itself rather than a file or its data.
     */
    public void sendMessage() {
        if (mListener != null) {
            mListener.onSendVoice(voiceRecorder);
        }
    }

    public void setRecordListener(RecordListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideVoiceTooShortPop();
        if (micImageHandler != null) {
            // A null token removes every pending message, including the popup hide and any count
            // messages, so nothing touches the detached view; any recording in progress is then
            // discarded.
            micImageHandler.removeCallbacksAndMessages(null);
        }
        if (voiceRecorder != null) {
            voiceRecorder.discardRecording();
        }
    }

    /**
     * Implemented by the host to display tip text and to send a finished recording.
     */
    public  interface RecordListener {
        void onShowVoiceTip(String tip);

        void onSendVoice(VoiceRecorder voiceRecorder);
    }
}
