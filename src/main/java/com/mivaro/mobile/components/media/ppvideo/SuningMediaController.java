/*
 * Overlays playback controls on a video view and drives a MediaController.MediaPlayerControl
 * supplied through setMediaPlayer. It shows a bottom bar with seek bar, time labels and
 * full-screen button, plus a middle area with play/pause, loading spinner and error/reload panel.
 * Touches go through a GestureDetector: a down toggles either the bottom bar or the middle play
 * button. Each show arms a delayed handler message that hides it again. setMediaPlayer and
 * setAnchorView must both run before the controls work: the first supplies the player, and the
 * second wires the seek and pause listeners and sets the 0–1000 progress scale.
 */
package com.mivaro.mobile.components.media.ppvideo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.Formatter;
import java.util.Locale;

public class SuningMediaController extends FrameLayout implements GestureDetector.OnGestureListener, ISNPPMediaController {
    /**
     * Delay in milliseconds before the bottom bar or the middle play button fades out after being
     * shown.
     */
    private static final int DEFAULT_TIME_OUT = 3000;
    private MediaController.MediaPlayerControl mPlayer;
    private TextView mTVCurrentTime;
    private TextView mTVTotalTime;
    private SeekBar mProgressBar;
    /**
     * True while the user drags the seek bar; setProgress returns early then, so periodic
     * refreshes don't move the thumb under the finger.
     */
    private boolean mProgressDragging;
    private ISNPPMediaController.OnVisibleChangedListener mVisibleChangedListener;
    private ViewGroup mBControlLayout;
    private ViewGroup mMControlLayout;
    private View mFullScreenButton;
    private View.OnClickListener mFullScreenListener;
    private TextView mTvReloadTip;
    private Button mBtnReload;
    private LinearLayout mReloadLayout;
    private boolean isDoubleClick = false;
    private LinearLayout mLayoutController;
    private ViewGroup mTitleLayout;
    private TextView mTitleView;
    private View mBackButton;
    private ImageView mMPauseButton;
    /**
     * Toggles playback and restarts the three-second hide timer; setAnchorView attaches it, and
     * setMiddlePlayClickListener replaces it.
     */
    private final View.OnClickListener mPauseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            doPauseResume();
            show(DEFAULT_TIME_OUT);
        }
    };
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the bar visible for the whole drag; onStopTrackingTouch
            // re-arms the normal three-second timeout.
            show(3600000);
            mProgressDragging = true;
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Progress set from code, such as by setProgress, must not trigger a seek.
            if (!fromuser) {
                return;
            }
            // Progress is on a 0–1000 scale, so with a 200000 ms duration, progress 250 seeks to
            // 200000 * 250 / 1000 = 50000 ms; long math avoids int overflow on long videos.
            long newposition = (long) mPlayer.getDuration() * progress / 1000L;
            if (SuningLog.logEnabled) {
                SuningLog.e("onProgressChanged==onProgressChanged:" + newposition);
            }
            mPlayer.seekTo((int) newposition);
            mTVCurrentTime.setText(stringForTime((int) newposition));

        }

        public void onStopTrackingTouch(SeekBar bar) {
            // The flag is cleared before setProgress, or setProgress would return early and leave
            // the labels stale.
            mProgressDragging = false;
            setProgress();
            show(DEFAULT_TIME_OUT);
        }
    };
    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;
    private GestureDetector mGestureDetector;
    private ImageView mImgCover;
    private ProgressBar mBottomProgressBar;
    private ProgressBar mMLoadingBar;
    /**
     * When true, a thin bottom progress bar is shown while the full bottom controls are hidden;
     * when false it stays gone.
     */
    private boolean mBottomProgressEnable= false;
    /**
     * Chooses what a touch toggles in onDown: the bottom bar when true, otherwise the middle play
     * button.
     */
    private boolean mBottomControlEnable = true;
    private static final int SINGLE_TAP = 3;
    private static final int FADE_OUT = 1;
    private static final int MIDDLE_PLAY_FADE_OUT = 2;
    /**
     * Runs on the thread that creates the view. FADE_OUT hides the bottom bar,
     * MIDDLE_PLAY_FADE_OUT hides the middle button, and SINGLE_TAP clears isDoubleClick.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case MIDDLE_PLAY_FADE_OUT:
                    hideMiddlePlayBtn();
                    break;
                case SINGLE_TAP:
                    isDoubleClick = false;
                    break;
                default:
                    break;

            }
        }
    };
    private OnVideoClickListener mOnVideoClickListener;

    public SuningMediaController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SuningMediaController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuningMediaController(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Each constructor calls this. Every view lookup here assumes the inflated layout holds all
     * these ids; a missing one makes a later call fail on null.
     */
    private void init(Context context) {
        mGestureDetector = new GestureDetector(getContext(), this);
        LayoutInflater.from(context).inflate(R.layout.cpt_ppvideo_extra_controller, this, true);
        mLayoutController = (LinearLayout) findViewById(R.id.cpt_ll_media_bootom_root);
        mTitleLayout = (ViewGroup) findViewById(R.id.rl_pp_video_title_extra);
        mTitleView = (TextView) mTitleLayout.findViewById(R.id.tv_pp_video_title_desc);
        mBackButton = mTitleLayout.findViewById(R.id.iv_pp_video_title_back);
        mMControlLayout = (ViewGroup) findViewById(R.id.fl_ppvideo_extra_middle_control);
        mMPauseButton = (ImageView) mMControlLayout.findViewById(R.id.ib_ppvideo_middle_play_pause);
        mReloadLayout = (LinearLayout) mMControlLayout.findViewById(R.id.layout_pp_play_error);
        mTvReloadTip = (TextView) mMControlLayout.findViewById(R.id.tv_ppvideo_extra_reload_tip);
        mBtnReload = (Button) mMControlLayout.findViewById(R.id.btn_error_retry);
        // Reload panel and loading spinner start hidden; callers reveal them through
        // setMiddleReloadVisibility and setMiddleLoadingVisibility.
        mReloadLayout.setVisibility(GONE);
        mMLoadingBar = (ProgressBar) mMControlLayout.findViewById(R.id.pb_ppvideo_extra_loading);
        mMLoadingBar.setVisibility(GONE);
        mBControlLayout = (ViewGroup) findViewById(R.id.fl_ppvideo_extra_bottom_control);
        mProgressBar = (SeekBar) mBControlLayout.findViewById(R.id.seekbar_ppvideo_mediacontroller_progress);
        mTVCurrentTime = (TextView) mBControlLayout.findViewById(R.id.tv_ppvideo_time_current);
        mTVTotalTime = (TextView) mBControlLayout.findViewById(R.id.tv_ppvideo_total_time);
        mFullScreenButton = mBControlLayout.findViewById(R.id.ib_ppvideo_full_screen);
        // mFullScreenListener is only set through setOnFullScreenListener, which reattaches it to
        // the button, so later calls still take effect.
        mFullScreenButton.setOnClickListener(mFullScreenListener);
        mImgCover = (ImageView) findViewById(R.id.iv_ppvideo_cover);
        mBottomProgressBar = (ProgressBar) findViewById(R.id.progressbar_pp_video_progress);
        mFormatBuilder = new StringBuilder();
        // The formatter writes into mFormatBuilder, which stringForTime empties before each use so
        // results don't pile up.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Children get focus first; the controller itself takes it only when no child does.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    /**
     * Requires setMediaPlayer to have been called; a null player fails here.
     */
    private void doPauseResume() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // A disabled controller lets touches pass through to views below it.
        if (!isEnabled()) {
            return false;
        }
        return mGestureDetector.onTouchEvent(event);
    }


    /**
     * Hours appear only when nonzero: 3725000 ms gives 3725 s, shown as "1:02:05"; 65000 ms gives
     * "01:05". Sub-second remainders are truncated.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    @Override
    public void hide() {
        if (isShowing(mBControlLayout)) {
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so nothing shifts
            // when it toggles.
            mBControlLayout.setVisibility(INVISIBLE);
            onVisibleChanged(false);
        }
    }

    @Override
    public boolean isShowing() {
        return isShowing(mBControlLayout);
    }

    @Override
    public void setAnchorView(View view) {
        mMPauseButton.setOnClickListener(mPauseListener);
        mProgressBar.setOnSeekBarChangeListener(mSeekListener);
        mProgressBar.setMax(1000);
        mBottomProgressBar.setMax(1000);
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        mPlayer = player;
    }


    @Override
    public void show(int timeout) {
        // The progress refresh and visibility listeners run only on the hidden-to-visible
        // transition; repeat calls just restart the timer.
        if (!isShowing(mBControlLayout)) {
            setProgress();
            mBControlLayout.setVisibility(VISIBLE);
            onVisibleChanged(true);
        }
        // A zero timeout keeps the bar up with no new hide scheduled, but it leaves any FADE_OUT
        // already pending in place.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Returns the current position in ms, or 0 when there is no player or a drag is in progress.
     */
    public int setProgress() {
        if (mPlayer == null || mProgressDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (duration > 0) {
            // Maps position onto 0–1000: 30000 ms of 120000 ms gives 250.
            long pos = 1000L * position / duration;
            mProgressBar.setProgress((int) pos);
            showBottomProgress((int) pos);
        } else {
            mProgressBar.setProgress(0);
            showBottomProgress(0);
        }
        int percent = mPlayer.getBufferPercentage();
        // Buffer percentage 0–100 is scaled by ten to match the 0–1000 seek scale.
        mProgressBar.setSecondaryProgress(percent * 10);
        // A zero duration shows placeholders; a negative one, such as from a live stream, still
        // goes through stringForTime.
        mTVTotalTime.setText(duration == 0 ? "--:--" : stringForTime(duration));
        mTVCurrentTime.setText(duration == 0 ? "--:--" : stringForTime(position));
        return position;
    }

    private void showBottomProgress(int progress) {
        // Updates only a visible thin bar; onVisibleChanged decides its visibility.
        if (mBottomProgressBar.getVisibility() == VISIBLE) {
            mBottomProgressBar.setProgress(progress);
        }
    }

    @Override
    public void show() {
        show(DEFAULT_TIME_OUT);
    }


    @Override
    public void updatePlayState() {
        updatePausePlay();
    }

    private void updatePausePlay() {
        // Requires a player; the null check covers only the button.
        if (mMPauseButton == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mMPauseButton.setImageResource(R.drawable.cpt_ppvideo_media_embed_pause);
        } else {
            mMPauseButton.setImageResource(R.drawable.cpt_ppvideo_media_embed_play);
        }
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also blocks the pause button and seek drags, not only the touch toggling in
        // onTouchEvent.
        mMPauseButton.setEnabled(enabled);
        mProgressBar.setEnabled(enabled);
        super.setEnabled(enabled);
    }


    private void showMiddlePlayBtn() {
        if (!isShowing(mMPauseButton)) {
            setMiddlePlayVisibility(VISIBLE);
        }
        // The next two steps restart the fade timer even when the button was already visible, so
        // every tap extends its life by three seconds.
        if (mHandler != null) {
            mHandler.removeMessages(MIDDLE_PLAY_FADE_OUT);
            Message msg = mHandler.obtainMessage(MIDDLE_PLAY_FADE_OUT);
            mHandler.sendMessageDelayed(msg, DEFAULT_TIME_OUT);
        }
    }

    private void hideMiddlePlayBtn() {
        // The button is kept while paused, so the user can always resume.
        if (isShowing(mMPauseButton) && mPlayer.isPlaying()) {
            setMiddlePlayVisibility(GONE);
        }
    }


    private boolean isShowing(View view) {
        return view.getVisibility() == VISIBLE;
    }

    private void onVisibleChanged(boolean show) {
        // The tag is the flag stored by setTitleEnable; without it, the title never follows the
        // controls' visibility.
        Object obj = mTitleLayout.getTag();
        boolean shouldShow = false;
        if (obj != null && obj instanceof Boolean) {
            shouldShow = (boolean) obj;
        }
        if (shouldShow) {
            mTitleLayout.setVisibility(show ? VISIBLE : INVISIBLE);
        }
        if (mBottomProgressEnable) {
            // The thin bar replaces the full controls: it hides when they show and shows when they
            // hide.
            mBottomProgressBar.setVisibility(show ? GONE : VISIBLE);
        } else {
            mBottomProgressBar.setVisibility(GONE);
        }
        if (mVisibleChangedListener != null) {
            mVisibleChangedListener.onVisibleChanged(show);
        }
    }

    @Override
    public void setOnVisibleChangedListener(ISNPPMediaController.OnVisibleChangedListener visibleChangedListener) {
        mVisibleChangedListener = visibleChangedListener;
    }

    public void setOnFullScreenListener(View.OnClickListener onFullScreenListener) {
        mFullScreenListener = onFullScreenListener;
        if (mFullScreenButton != null) {
            mFullScreenButton.setOnClickListener(mFullScreenListener);
        }
    }

    public void setFullScreenEnable(boolean screenEnable) {
        // GONE removes the button from the bar's layout entirely.
        mFullScreenButton.setVisibility(screenEnable ? VISIBLE : GONE);
    }

    public void setTitleEnable(boolean isTitleEnable) {
        // Stores the flag for onVisibleChanged as well as applying it now.
        mTitleLayout.setTag(isTitleEnable);
        mTitleLayout.setVisibility(isTitleEnable ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setControllerBg(String controllerBg) {
        try {
            // Color.parseColor accepts forms such as "#RRGGBB". An unparseable or null string
            // throws; the exception is caught and logged, and the background stays as it was.
            mLayoutController.setBackgroundColor(Color.parseColor(controllerBg));
        } catch (Exception e) {
            if (SuningLog.logEnabled){
                SuningLog.e(e.getMessage());
            }
        }
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    public void setMiddlePlayClickListener(OnClickListener onClickListener) {
        // Replaces the default pause/resume toggle; a later setAnchorView call restores the
        // default.
        mMPauseButton.setOnClickListener(onClickListener);
    }

    public void setErrorInfo(CharSequence errInfo) {
        mTvReloadTip.setText(errInfo);
    }

    public void setMiddleReloadClickListener(OnClickListener clickListener) {
        mBtnReload.setOnClickListener(clickListener);
    }

    public boolean isLoadingVisible() {
        return mMLoadingBar.getVisibility() == VISIBLE;
    }

    public void setMiddleLoadingVisibility(int visibility) {
        mMLoadingBar.setVisibility(visibility);
    }

    public void setMiddleReloadVisibility(int visibility) {
        mReloadLayout.setVisibility(visibility);
    }

    public void setMiddlePlayVisibility(int visibility) {
        mMPauseButton.setVisibility(visibility);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (this.mBottomControlEnable) {
            if (isShowing()) {
                hide();
            } else {
                show();
            }
        } else {
            // With bottom controls off, touches during pause change nothing, so the middle button
            // stays up for resuming.
            if (mPlayer.isPlaying()) {
                if (isShowing(mMPauseButton)) {
                    hideMiddlePlayBtn();
                } else {
                    showMiddlePlayBtn();
                }
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Fires on every tap release, independent of the show/hide toggling done on the down
        // event.
        if (mOnVideoClickListener != null) {
            mOnVideoClickListener.onVideoClick();
        }
        // Returns false, so the tap is reported as not consumed.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void showCoverImage(String imgUrl) {
        // A null or empty URL hides the cover instead of loading.
        if (!TextUtils.isEmpty(imgUrl)) {
            mImgCover.setVisibility(VISIBLE);
            // The cover becomes visible before the load begins; the third argument is the
            // project's cover background drawable resource.
            Meteor.with(getContext()).loadImage(imgUrl, mImgCover, R.drawable.video_cover_background);
        } else {
            hideCoverImage();
        }
    }

    public void showCoverImage(String imgUrl, ImageView.ScaleType scaleType) {
        // Applies the scale type before loading, so the first image drawn already uses it.
        mImgCover.setScaleType(scaleType);
        showCoverImage(imgUrl);
    }

    public void hideCoverImage() {
        mImgCover.setVisibility(GONE);
    }

    public void setBottomProgressEnable(boolean bottomProgressEnable) {
        // Takes effect the next time the controls change visibility, not immediately.
        this.mBottomProgressEnable = bottomProgressEnable;
    }

    public void setBottomControlEnable(boolean mBottomControlEnable) {
        // Read on each down event, so the change applies to the next touch.
        this.mBottomControlEnable = mBottomControlEnable;
    }

    public void setOnVideoClickListener(OnVideoClickListener mOnVideoClickListener) {
        this.mOnVideoClickListener = mOnVideoClickListener;
    }

    /**
     * Receives a callback for each single tap on the video area.
     */
    public interface OnVideoClickListener {
        void onVideoClick();
    }
}
