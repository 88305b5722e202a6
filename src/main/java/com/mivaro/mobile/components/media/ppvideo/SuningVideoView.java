/*
 * Wraps a PPTVView player in a FrameLayout with a SuningMediaController overlay, and gives the
 * host MediaController.MediaPlayerControl playback calls plus listener setters. Player callbacks
 * reach the anonymous listener in mPlayerStatusListener, become Message objects, and are handled
 * in mHandler, which updates mVideoStatus through onVideoStatus and then notifies the host
 * listeners. mVideoStatus alone decides isPlaying, so every path that starts, pauses, fails or
 * completes playback must pass through onVideoStatus to keep controller buttons, audio focus and
 * callbacks in step. attachIn adds a LifecycleFragment so the host's pause, resume and destroy
 * drive pause, resume and destory here. A path must be set before startPlay or start does
 * anything.
 */
package com.mivaro.mobile.components.media.ppvideo;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.zalnera.videoplayer.PPTVView;
import com.zalnera.videoplayer.b_2;
import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.media.view.LifecycleFragment;
import com.mivaro.mobile.components.media.view.VideoInfo;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.List;
import java.util.Map;

/**
 * PP视频播放view
 */

public class SuningVideoView extends FrameLayout implements MediaController.MediaPlayerControl, LifecycleFragment.LifecycleListener {

    private Context mContext;
    private String mVideoPath;
    private static final String TAG = "SNPPVideoView";
    private static final String BUSY_TAG = SuningVideoView.class.getName();
    private PPTVView mVideoView;
    private SuningMediaController mMediaController;
    /**
     * Set by the buffer-start message and cleared by buffer-end; while true and the status is
     * PLAYING, the loading indicator shows and the middle play button stays hidden.
     */
    private boolean isOnBuffering;
    /**
     * Playback state as last passed to onVideoStatus; isPlaying, isCompleted and the controller's
     * middle buttons read only this value, never the player itself.
     */
    private int mVideoStatus = IPPMediaPlayer.STATUS_NONE;
    /**
     * When true, startPlay adds a looping parameter to the play request and completion keeps audio
     * focus.
     */
    private boolean mLoopPlay = false;
    private String mVideoTitle;
    private FrameLayout mVideoContainer;
    /**
     * 暂停前是否在播放
     */
    private boolean isPlayingWhenStop;
    private ISNPPMediaController.OnVisibleChangedListener mOnVisibleChangeListener;
    private IPPMediaPlayer.OnVideoStatusChangeListener mVideoStatusChangeListener;
    private IPPMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IPPMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IPPMediaPlayer.OnErrorListener mOnErrorListener;
    private IPPMediaPlayer.OnVideoProgressChangeListener mProgressListener;
    /**
     * Index into the player's scale-type list, applied on prepare by enableScaleType; the default
     * 1 picks the second entry.
     */
    private int mVideoScaleType = 1;
    /**
     * Kept so that a repeated attachIn reuses the same fragment instead of creating another one.
     */
    private LifecycleFragment mLifecycleFragment;

    /**
     * All three constructors end in init, so the layout, the controller wiring and the player
     * listener exist whether the view is built in code or from XML.
     */
    public SuningVideoView(Context context) {
        super(context);
        init(context);
    }

    public SuningVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuningVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs on the handler's thread when the prepared message arrives. The scale type is applied
     * and the cover removed before the host's listener sees the event, then audio focus is taken
     * unless muted.
     */
    private void onPrepared() {
        enableScaleType();
        hideCoverImage();
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
        requestAudioFocus();
    }

    /**
     * Called after the status is already COMPLETED; it stops the player with false and hides the
     * controller, while the completed status keeps the middle play button visible.
     */
    private void onVideoCompleted() {
        if (mVideoView != null) {
            mVideoView.stop(false);
        }
        mMediaController.hide();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (SuningLog.logEnabled) SuningLog.d(this, "onSizeChanged[w:" + w + ",h:" + h + "]");
        // Keeps the controller overlay exactly the size of this view; skipped while the controller
        // has no layout params yet.
        if (mMediaController.getLayoutParams() != null){
            mMediaController.getLayoutParams().width = w;
            mMediaController.getLayoutParams().height = h;
            mMediaController.requestLayout();
        }

    }

    /**
     * The inflated layout must hold the container, player and controller ids. initVideoView runs
     * before the status listener is attached, and setMediaPlayer(this) makes the controller query
     * playback through this class's MediaPlayerControl methods.
     */
    private void init(final Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.cpt_layout_ppvideo_player, this);
        mVideoContainer = findViewById(R.id.fl_video_container);
        mVideoView = (PPTVView) findViewById(R.id.view_pp_video_view);
        mMediaController = (SuningMediaController) findViewById(R.id.view_pp_video_controller);
        setBackgroundColor(Color.BLACK);
        mMediaController.setEnabled(true);
        mMediaController.setTitleEnable(false);
        mVideoView.initVideoView(context, null);
        mMediaController.setMediaPlayer(this);
        mMediaController.setAnchorView(this);
        mMediaController.hide();

        // While buffering, the status is first forced to LOADING, which makes isPlaying false, so
        // a tap during buffering always takes the start branch. For example, buffering at 30 s
        // into playback leads to resume, not pause.
        mMediaController.setMiddlePlayClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnBuffering) {
                    onVideoStatus(IPPMediaPlayer.STATUS_LOADING);
                }
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });

        mMediaController.setMiddleReloadClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryVideo();
            }
        });

        // While playing, the middle play button follows the controller's visibility; in every
        // other state it stays visible so playback can always be started. The host listener is
        // told afterwards.
        mMediaController.setOnVisibleChangedListener(new ISNPPMediaController.OnVisibleChangedListener() {
            @Override
            public void onVisibleChanged(boolean visible) {

                if (isPlaying()) {
                    mMediaController.setMiddlePlayVisibility(visible ? VISIBLE : GONE);
                } else {
                    mMediaController.setMiddlePlayVisibility(VISIBLE);
                }

                if (mOnVisibleChangeListener != null) {
                    mOnVisibleChangeListener.onVisibleChanged(visible);
                }

            }
        });
        // From here on, all player events reach mPlayerStatusListener, which forwards them to
        // mHandler.
        mVideoView.setOnPlayerStatusListener(mPlayerStatusListener);
    }

    /**
     * 设置播放地址
     *
     * @param path 播放地址，https会被替换为http
     */
    public void setVideoPath(String path) {
        mVideoPath = path;
        if (!TextUtils.isEmpty(mVideoPath)) {
            Uri uri = Uri.parse(mVideoPath);
            if ("https".equalsIgnoreCase(uri.getScheme())) {
                String url = uri.toString();
                url = "http" + url.substring("https".length());
                mVideoPath = url;
            }
        }
    }

    /**
     * A null URI is ignored, so an earlier path stays in place.
     */
    public void setVideoURI(Uri uri) {
        if (uri == null) return;
        setVideoPath(uri.toString());
    }

    /**
     * 初始化播放
     */
    public void startPlay() {
        // Does nothing without a path. The SDK is started lazily through a static flag shared by
        // all instances, so the first view that plays initialises it.
        if (TextUtils.isEmpty(mVideoPath)) {
            return;
        }
        try {
            if (!PPVideoConfig.mIsInit) {
                PPVideoConfig.initPPSDK(mContext);
            }
            String params = "";
            // Starting from an empty string, the format yields "&islooping=1" when looping is on;
            // otherwise an empty parameter string is passed.
            if (mLoopPlay) {
                params = String.format("%s&%s=%s", params, "islooping", "1");
            }
            mVideoView.playUrl(getContext(), mVideoPath, params);
            // Status becomes PLAYING right after the request, before any prepared or started
            // callback, so isPlaying is true while the stream is still loading.
            onVideoStatus(IPPMediaPlayer.STATUS_PLAYING);
            requestAudioFocus();
        } catch (Exception e) {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "startPlay error:" + e.getMessage());
        }
    }

    /**
     * Used by the reload button. A position above zero means playback had progressed, so it
     * resumes from there; otherwise it replays from the start. Unlike restart, it does not request
     * audio focus.
     */
    public void retryVideo() {
        if (mVideoView != null) {
            if (mVideoView.getCurrentPosition() > 0) {
                mVideoView.resume();
            } else {
                mVideoView.replay();
            }
            onVideoStatus(IPPMediaPlayer.STATUS_PLAYING);
        }
    }

    /**
     * Always replays from the beginning, whatever the current position.
     */
    public void restart() {
        if (mVideoView != null) {
            mVideoView.replay();
            onVideoStatus(IPPMediaPlayer.STATUS_PLAYING);
            requestAudioFocus();
        }
    }

    public boolean hasStart() {
        return isPlaying();
    }

    @Override
    public void start() {
        // Does nothing when already playing. A position of zero goes through startPlay, which
        // sends a fresh play request with the stored path and loop flag.
        if (mVideoView != null && !isPlaying()) {
            if (mVideoView.getCurrentPosition() > 0) {
                mVideoView.resume();
                requestAudioFocus();
            } else {
                startPlay();
            }
            onVideoStatus(IPPMediaPlayer.STATUS_PLAYING);
        }

    }

    @Override
    public void pause() {
        // Acts only when the status says playing, and audio focus is released on every pause.
        if (mVideoView != null && isPlaying()) {
            mVideoView.pause(false);
            onVideoStatus(IPPMediaPlayer.STATUS_PAUSE);
            abandonAudioFocus();
        }
    }

    /**
     * Called from onResume. isPlayingWhenStop is set by onPause, so playback restarts only if it
     * was running when the host paused.
     */
    public void resume() {
       if(isPlayingWhenStop){
           start();
       }
    }

    @Override
    public int getDuration() {
        // Converted to milliseconds for the controller, e.g. a reported 90 becomes 90000.
        if (mVideoView != null) {
            // 获取的是时间单位的秒
            return (int) mVideoView.getDuration() * 1000;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Compared against zero by start and retryVideo to choose between resuming and a fresh
        // start.
        return mVideoView == null ? 0 : mVideoView.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        // The controller passes milliseconds and the player takes seconds; integer division drops
        // the remainder, so 65432 becomes 65.
        if (mVideoView != null) {
            if (SuningLog.logEnabled) SuningLog.e("seekTo===" + pos / 1000);
            mVideoView.seek(pos / 1000);
        }
    }

    @Override
    public boolean isPlaying() {
        // Derived only from mVideoStatus, so it turns true as soon as onVideoStatus(PLAYING) runs,
        // even before the first frame.
        if (SuningLog.logEnabled) SuningLog.e("isplaying==" + mVideoStatus);
        return mVideoStatus == IPPMediaPlayer.STATUS_PLAYING;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Stores the status, then recomputes the middle controls from it: reload for ERROR; play for
     * PAUSE and COMPLETED; and for PLAYING, play only while the controller is showing and not
     * buffering. Any other status hides both.
     */
    public void onVideoStatus(int status) {
        if (SuningLog.logEnabled) SuningLog.e(TAG, "onVideoStatus==" + status);
        mVideoStatus = status;
        int middlePlayviseble = View.GONE;
        int middleReloadVisible = View.GONE;
        switch (mVideoStatus) {
            case IPPMediaPlayer.STATUS_ERROR:
                middleReloadVisible = View.VISIBLE;
                break;
            case IPPMediaPlayer.STATUS_PAUSE:
            case IPPMediaPlayer.STATUS_COMPLETED:
                middlePlayviseble = VISIBLE;
                break;
            case IPPMediaPlayer.STATUS_PLAYING:
                if (mMediaController.isShowing()) {
                    middlePlayviseble = isOnBuffering ? GONE : VISIBLE;
                }
                break;
            default:
                break;
        }

        mMediaController.setMiddlePlayVisibility(middlePlayviseble);
        mMediaController.setMiddleReloadVisibility(middleReloadVisible);

        // Loading shows only when buffering and the stored status is PLAYING. For example, PLAYING
        // with isOnBuffering true and the controller showing gives play GONE, reload GONE and
        // loading VISIBLE.
        int middleLoadingVisible = GONE;
        if (isOnBuffering && isPlaying()) {
            middleLoadingVisible = VISIBLE;
        }
        setMiddleLoadingVisibility(middleLoadingVisible);
        // The host listener is told last, after the controller already shows the new state.
        mMediaController.updatePlayState();

        if (mVideoStatusChangeListener != null) {
            mVideoStatusChangeListener.onVideoStatusChanged(mVideoStatus);
        }
    }

    private void setMiddleLoadingVisibility(int middleLoadingVisibility) {
        mMediaController.setMiddleLoadingVisibility(middleLoadingVisibility);
    }

    /**
     * Drops the message when mHandler is not set, instead of throwing inside a player callback.
     */
    private void sendMessage(Message message) {
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }

    /**
     * Callbacks that affect state are not handled here but posted to mHandler as messages; the
     * others only log or do nothing.
     */
    b_2 mPlayerStatusListener = new b_2() {
        @Override
        public void onAdCountDown(int i) {

        }

        @Override
        public void onAdClick(String s, int i) {

        }

        @Override
        public void onBufferEnd() {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onBufferEnd");
            Message message = Message.obtain();
            message.what = PPVideoConfig.MSG_PLAY_BUFFER_END;
            sendMessage(message);
        }

        @Override
        public void onBufferingUpdate(int i) {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onBufferingUpdate:" + i);
        }

        @Override
        public void onBufferStart() {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onBufferStart:");
            Message message = Message.obtain();
            message.what = PPVideoConfig.MSG_PLAY_BUFFER_START;
            sendMessage(message);
        }

        @Override
        public void onCompletion() {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onCompletion");
            Message message = Message.obtain();
            message.what = PPVideoConfig.MSG_PLAY_COMPLETE;
            sendMessage(message);
        }

        @Override
        public void onError(int i, int i1, int i2) {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onError:i>>" + i);
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onError:i1>>" + i1);
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onError:i2>>" + i2);
            Message message = Message.obtain();
            message.what = PPVideoConfig.MSG_PLAY_ERROR;
            // Only the first two error values travel with the message; the third is just logged.
            message.arg1 = i;
            message.arg2 = i1;
            sendMessage(message);
        }

        public void onAdError(int i, int i1) {

        }

        public void onLoading(boolean b) {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onLoading:" + b);
        }

        @Override
        public void onAdFinished() {

        }

        @Override
        public void onPrepared() {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onPrepared:" + mVideoStatus);
            Message message = Message.obtain();
            message.what = PPVideoConfig.MSG_PLAY_PREPARED;
            sendMessage(message);
        }

        @Override
        public void onProgressUpdate(int i, int i1) {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onProgressUpdate:>>i" + i);
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onProgressUpdate:>>i1" + i);
            Message message = Message.obtain();
            message.what = PPVideoConfig.MSG_UPDATE_PROGRESS;
            // Only the first argument is forwarded, and it later reaches the progress listener.
            message.arg1 = i;
            sendMessage(message);
        }

        @Override
        public void onPaused() {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onPaused:");
        }

        @Override
        public void onAdLoading() {

        }

        public void onResolutionChanged(int i) {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onResolutionChanged");
        }

        @Override
        public void onStarted() {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onStarted");
            Message message = Message.obtain();
            message.what = PPVideoConfig.MSG_PLAY_START;
            sendMessage(message);
        }

        @Override
        public void onStoped() {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onStoped");
        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onGetFirstKeyFrame(int i) {

        }

        @Override
        public void onSeekStartFromUser() {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onSeekStartFromUser");
        }

        @Override
        public void onSeekComplete(int i, int i1) {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onSeekComplete:i>>" + i);
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onSeekComplete:i1>>" + i1);

        }

        @Override
        public void onVideoLoop() {

        }

        @Override
        public void onAdHasLink(boolean b) {

        }

        @Override
        public void onPauseAdView() {

        }

        @Override
        public void onPauseAdFinished() {

        }

        @Override
        public void onStatus(int i) {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onStatus:" + i);
        }

        @Override
        public void onSizeChanged(int i, int i1) {

            if (SuningLog.logEnabled) SuningLog.e(TAG, "onSizeChanged:i>>" + i);
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onSizeChanged:i1" + i1);
        }

        @Override
        public void onAdSizeChanged(int i, int i1) {

        }

        public void onPlayInfoErrorCode(String s, String s1) {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onPlayInfoErrorCode:+s>>>>" + s1);
        }

        public void changFtStart(int i) {

        }

        public void changFtEnd(int i) {

        }

        public void onSubmitPeerLog(String s) {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "onSubmitPeerLog:s>>" + s);
        }

        @Override
        public void onStatisticInfo(Map<String, String> map, int i) {

        }

        public void onAdWebViewVisibleChanged(int i) {

        }
    };
    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates this view; all controller and status updates therefore run on that thread.
     */
    private final Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // The controller refreshes its own progress display, while the host listener
                // receives the raw value from the player callback.
                case PPVideoConfig.MSG_UPDATE_PROGRESS:
                    mMediaController.setProgress();
                    if (mProgressListener != null) {
                        mProgressListener.onProgressChanged(msg.arg1);
                    }
                    break;
                case PPVideoConfig.MSG_PLAY_BUFFER_START:
                    // Re-applying PLAYING refreshes the loading indicator and middle play button;
                    // in any other state the flag is only recorded.
                    isOnBuffering = true;
                    if (isPlaying()) {
                        onVideoStatus(IPPMediaPlayer.STATUS_PLAYING);
                    }
                    break;
                case PPVideoConfig.MSG_PLAY_BUFFER_END:
                    // Clearing the flag and re-applying PLAYING hides the loading indicator again.
                    isOnBuffering = false;
                    if (isPlaying()) {
                        onVideoStatus(IPPMediaPlayer.STATUS_PLAYING);
                    }
                    break;

                case PPVideoConfig.MSG_PLAY_ERROR:
                    // ERROR is set first so the reload button is visible before the host listener
                    // runs; the failure is then reported through errorStatic.
                    onVideoStatus(IPPMediaPlayer.STATUS_ERROR);
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(msg.arg1, msg.arg2);
                    }
                    errorStatic();
                    break;
                case PPVideoConfig.MSG_PLAY_COMPLETE:
                    // Order matters: status becomes COMPLETED, then the player is stopped and the
                    // controller hidden, then the host is told. Focus is kept when looping.
                    onVideoStatus(IPPMediaPlayer.STATUS_COMPLETED);
                    onVideoCompleted();
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion();
                    }
                    if (!mLoopPlay) {
                        abandonAudioFocus();
                    }
                    break;
                case PPVideoConfig.MSG_PLAY_PREPARED:
                    onPrepared();
                    break;
                // A started callback confirms PLAYING, which also refreshes the controller after a
                // resume or replay.
                case PPVideoConfig.MSG_PLAY_START:
                    onVideoStatus(IPPMediaPlayer.STATUS_PLAYING);
                    break;
            }
        }

    };

    /**
     * Uninitialises the SDK whenever the shared static flag says it is initialised, detaches the
     * status listener so no more messages are posted, then releases the player. Exceptions are
     * logged and swallowed.
     */
    public void destory() {
        try {
            if (mVideoView != null) {
                if (PPVideoConfig.mIsInit) {
                    PPVideoConfig.unintPPSDK(mContext);
                }
                mVideoView.unInitVideoView();
                mVideoView.setOnPlayerStatusListener(null);
                release();
            }
        } catch (Exception e) {
            if (SuningLog.logEnabled) SuningLog.e(TAG, "destory exception" + e.getMessage());
        }
    }

    /**
     * Releases the player view only, leaving SDK state and the listener alone; destory calls it
     * last.
     */
    public void release() {
        if (mVideoView != null) {
            mVideoView.releaseVideoView();
        }
    }

    /**
     * The flag is passed straight to the player; completion handling uses false.
     */
    public void stop(boolean z) {
        if (mVideoView != null) {
            mVideoView.stop(z);
        }
    }

    public void attachIn(Activity activity){
        attachIn(activity.getFragmentManager());
    }

    /**
     * Uses the fragment's own FragmentManager, so the lifecycle fragment is added beside that
     * fragment.
     */
    public void attachIn(Fragment fragment){
        attachIn(fragment.getFragmentManager());
    }

    /**
     * Decides by tag. If no fragment exists, ours is created if needed, added and committed. If
     * ours is already there, only the listener is registered. If another fragment holds the tag,
     * it is removed and ours added. commitAllowingStateLoss avoids the exception a plain commit
     * throws after the host has saved its state.
     */
    public void attachIn(final FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(LifecycleFragment.TAG);

        if (fragment == null) {
            if (mLifecycleFragment == null) {
                mLifecycleFragment = new LifecycleFragment();
            }
            transaction.add(mLifecycleFragment, LifecycleFragment.TAG);
            mLifecycleFragment.addLifecycleListener(this);
            transaction.commitAllowingStateLoss();
        } else if (fragment == mLifecycleFragment) {
            mLifecycleFragment.addLifecycleListener(this);
        } else {
            transaction.remove(fragment);
            if (mLifecycleFragment == null) {
                mLifecycleFragment = new LifecycleFragment();
            }
            if (!mLifecycleFragment.isAdded()) {
                transaction.add(mLifecycleFragment, LifecycleFragment.TAG);
                mLifecycleFragment.addLifecycleListener(this);
                transaction.commitAllowingStateLoss();
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {
        // Restarts playback only if onPause found it running.
        resume();
    }

    @Override
    public void onPause() {
        // Records whether playback was running before pausing, so a video the user had paused
        // stays paused after the host resumes.
        if(isPlaying()){
            isPlayingWhenStop = true;
            pause();
        }else{
            isPlayingWhenStop = false;
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // The host's destroy releases the player and SDK through destory.
        destory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Deprecated
    public void setRender(int render) {
    }

    public VideoInfo getVideoInfo() {
        // Snapshot of the current state; an unset path is reported as an empty string.
        VideoInfo videoInfo = new VideoInfo(TextUtils.isEmpty(mVideoPath) ? "" : mVideoPath, mVideoTitle, getCurrentPosition(), isPlaying(), isMute(), isCompleted());
        return videoInfo;
    }

    /**
     * 传递视频播放控件，达到无缝连接的效果
     *
     * @param playingVideo 正在播放的视频控件
     */
    public void proceedWith(SuningVideoView playingVideo) {
        // The other view's player is detached from its container first, since a view that has a
        // parent cannot be added again. This view's own player is removed and replaced by
        // reference, so both instances then hold the same player object.
        if (playingVideo == null) return;
        playingVideo.removeVideoView();
        removeVideoView();
        mVideoView = playingVideo.mVideoView;
        mVideoContainer.addView(mVideoView);
    }

    /**
     * 设置音量
     *
     * @param volume 音量，0为静音
     */
    public void setVolume(float volume) {
        // Volume 0 releases audio focus and any other value requests it; requestAudioFocus checks
        // isMute against the volume that was just set.
        if (mVideoView != null) {
            mVideoView.setVolume(volume);
            if (volume == 0) {
                abandonAudioFocus();
            } else {
                requestAudioFocus();
            }
        }
    }

    public float getVolume() {
        return mVideoView != null ? mVideoView.getVolume() : 0;
    }

    public boolean isMute() {
        // Muted means the player reports exactly zero, or there is no player.
        return getVolume() == 0;
    }

    public void setLoopPlay(boolean loopPlay) {
        mLoopPlay = loopPlay;
    }

    public boolean isCompleted() {
        return mVideoStatus == IPPMediaPlayer.STATUS_COMPLETED;
    }

    public int getVideoStatus() {
        return mVideoStatus;
    }

    public void setErrorText(String error) {
        mMediaController.setErrorInfo(error);
    }

    /**
     * 视频还没开始播放时，状态图片
     *
     * @param cover 图片地址
     */
    public void showCoverImage(String cover) {
        if (mMediaController != null) {
            mMediaController.showCoverImage(cover);
        }
    }

    /**
     * 视频还没开始播放时，状态图片
     *
     * @param cover     图片地址
     * @param scaleType ScaleType to use when displaying the cover image
     */
    public void showCoverImage(String cover, ImageView.ScaleType scaleType) {
        if (mMediaController != null) {
            mMediaController.showCoverImage(cover, scaleType);
        }
    }

    /**
     * 隐藏封面图片
     */
    public void hideCoverImage() {
        if (mMediaController != null) {
            mMediaController.hideCoverImage();
        }
    }

    public void hideMediaController() {
        if (mMediaController != null) {
            mMediaController.hide();
        }
    }

    /**
     * 设置是否静音
     */
    public void setMuteEnable(boolean mute) {
        setMute(mute);
    }

    public void setControllerBg(String url) {
        mMediaController.setControllerBg(url);
    }

    /**
     * 设置是否静音
     *
     * @param mute true:静音，false:有声音
     */
    public void setMute(boolean mute) {
        // Maps mute to volume 0 and unmute to full volume 1, so an earlier lower volume is not
        // restored.
        setVolume(mute ? 0 : 1f);
    }

    /**
     * 设置标题栏是否可用
     */
    public void setTitleLayoutEnable(boolean enable) {
        mMediaController.setTitleEnable(enable);
    }

    /**
     * 设置播放标题
     *
     * @param title 播放标题
     */
    public void setVideoTitle(String title) {
        mVideoTitle = title;
        mMediaController.setTitle(title);
    }

    public void removeVideoView() {
        // Only detaches the player from the container; it is not released.
        mVideoContainer.removeView(mVideoView);
    }

    /**
     * 设置返回按钮响应事件
     */
    public void setOnBackListener(OnClickListener listener) {
        mMediaController.setOnBackClickListener(listener);
    }

    /**
     * 设置MediaController可用
     */
    public void setMediaControllerEnable(boolean enable) {
        // Uses GONE on the whole overlay, so its buttons and cover image disappear too.
        mMediaController.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * 设置mediacontroller显示隐藏监听事件
     */
    public void setOnVisibleChangedListener(final ISNPPMediaController.OnVisibleChangedListener onVisibleChangeListener) {
        mOnVisibleChangeListener = onVisibleChangeListener;
    }

    public void setOnVideoStatusChangeListener(IPPMediaPlayer.OnVideoStatusChangeListener listener) {
        mVideoStatusChangeListener = listener;
    }

    /**
     * 全屏点击监听
     */
    public void setOnFullScreenListener(OnClickListener listener) {
        mMediaController.setOnFullScreenListener(listener);
    }

    /**
     * 全屏按钮是否可用
     */
    public void setFullScreenEnable(boolean enable) {
        mMediaController.setFullScreenEnable(enable);
    }

    /**
     * 播放完成监听
     */
    public void setOnCompletionListener(IPPMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * 播放器准备完毕监听
     */
    public void setOnPreparedListener(IPPMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    /**
     * 播放错误监听
     */
    public void setOnErrorListener(IPPMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /***
     * 设置播放进度变化的监听
     */
    public void setOnVideoProgressChangeListener(IPPMediaPlayer.OnVideoProgressChangeListener listener){
        this.mProgressListener = listener;
    }

    public void setBottomProgressEnable(boolean enable) {
        mMediaController.setBottomProgressEnable(enable);
    }

    public void setKeepLastFrame(boolean isKeep) {
        if (mVideoView != null) {
            mVideoView.setKeepLastFrame(isKeep);
        }
    }

    public void setBottomControlEnable(boolean enable) {
        mMediaController.setBottomControlEnable(enable);
    }

    public void setVideoScaleType(int scaleType) {
        mVideoScaleType = scaleType;
    }

    /**
     * Uses mVideoScaleType as an index into the list the player reports; e.g. with three types and
     * the default 1, the second is applied. A missing list or an index out of range leaves the
     * scale unchanged.
     */
    private void enableScaleType() {
        if (mVideoView != null) {
            List<Integer> scaleTypeList = mVideoView.getScaleTypeList();
            if (scaleTypeList != null && scaleTypeList.size() > mVideoScaleType && mVideoScaleType >= 0) {
                // the entry is an Integer, so the Integer overload is chosen, not the int one used by seekTo
                mVideoView.changeScaleType(scaleTypeList.get(mVideoScaleType));
            }
        }
    }

    public void setRoundCorners(final float radius) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || mVideoView == null) {
            // 只有API 21以上才支持
            return;
        }
        // Rounding also needs the player's texture view; without one nothing changes.
        if (mVideoView.getTextureView() == null) {
            return;
        }
        // The outline is the visible global rect moved to the origin, so only its size counts: a
        // visible rect of 100,200,500,425 gives a rounded rect 0,0,400,225 with the given radius.
        // If part of the view is off-screen, the outline covers only the visible size.
        ViewOutlineProvider mViewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                int leftMargin = 0;
                int topMargin = 0;
                Rect selfRect =
                        new Rect(leftMargin, topMargin, rect.right - rect.left - leftMargin, rect.bottom - rect.top - topMargin);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    outline.setRoundRect(selfRect, radius);
                }
            }
        };
        mVideoView.getTextureView().setOutlineProvider(mViewOutlineProvider);
        // Without clipToOutline the outline would not clip the texture view's drawing to the
        // rounded shape.
        mVideoView.getTextureView().setClipToOutline(true);
    }

    public PPTVView getPPTVView() {
        return mVideoView;
    }

    private void requestAudioFocus() {
        // Skipped while muted, so a silent video leaves other audio focus alone. Otherwise it
        // requests transient focus on the music stream with no change listener.
        if (!isMute()) {
            AudioManager audioManager =
                    (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    private void abandonAudioFocus() {
        // Called on pause, on mute and on non-looping completion; it releases focus even if none
        // was requested.
        AudioManager audioManager =
                (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
    }

    public void setOnVideoClickListener(SuningMediaController.OnVideoClickListener listener) {
        if (mMediaController != null) {
            mMediaController.setOnVideoClickListener(listener);
        }
    }

    private void errorStatic(){
        // Reports a playback failure with fixed identifiers and the localised error text, or an
        // empty string when there is no context.
        PPBusyStatistic.fail("basic-ppPlayer", BUSY_TAG, null, "basic-ppPlayer-20001",
                getContext() == null ? "" : getContext().getString(R.string.cpt_play_ppvideo_error), null);
    }
}
