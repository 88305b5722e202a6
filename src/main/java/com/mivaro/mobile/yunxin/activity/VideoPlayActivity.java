/*
 * Plays a local video file, named by the "fileUrl" intent extra, on a SurfaceView and loops it
 * until the user taps the screen. initData checks the path and builds the MediaPlayer through
 * playVideo; surfaceCreated attaches the surface and prepares asynchronously, and onPrepared sizes
 * the view and starts playback. The player, audio focus and the paused flag are shared across
 * lifecycle callbacks: onPause pauses and sets the flag, and onResume restarts or rebuilds the
 * player. Each teardown path (tap, error, surface loss, destroy) stops, releases and nulls the
 * player, so later code tests for null.
 */
package com.mivaro.mobile.yunxin.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.io.File;

/**
 * 视频播放
 */
public class VideoPlayActivity extends SuningBaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback {

    private static final String TAG = "VideoPlayActivity";
    private SurfaceView mSurfaceView;
    /**
     * Made visible by onCompletion once the video has played through.
     */
    private TextView mExistView;
    private SurfaceHolder mSufaceHolder;
    private MediaPlayer mPlayer;
    private RelativeLayout mRootLayout;
    /**
     * Local file path read from the intent in initData; playVideo hands it to setDataSource.
     */
    private String mPlayFilePath = "";
    private AudioManager audioManager;
    /**
     * Screen size in pixels, read in initData and used by onPrepared and isSmallVideoSize to fit
     * the video.
     */
    private int mScreenHeight;
    private int mScreenWidth;
    private SuningBaseActivity mActivity;
    /**
     * Set only when onPause actually paused a playing player, so onResume restarts only what was
     * playing, not a player that was still preparing.
     */
    private boolean mPausedOnPause;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_surface_play);
        // initView must run first because initData reads mSurfaceView to register the surface
        // callback.
        initView();
        initData();
    }

    private void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.play_surface);
        mExistView = (TextView) findViewById(R.id.play_text);
        mRootLayout = (RelativeLayout) findViewById(R.id.play_main);
        // Tapping anywhere on the root layout tears down the player and closes the screen.
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Focus is handed back before the player is stopped and released.
                    abandonAudioFocus();
                    if (mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }
                    }
                    mPlayer.release();
                    mSufaceHolder = null;
                    mPlayer = null;
                } catch (Exception e2) {
                    SuningLog.i(TAG, "#fun=initData Exception=" + e2.getMessage());
                }
                // Sits outside the try, so the screen closes on tap even when teardown throws.
                finish();
            }
        });
    }

    private void initData() {
        mActivity = this;
        if (getIntent() == null) {
            return;
        }
        try {
            Intent intent = getIntent();
            mPlayFilePath = intent.getStringExtra("fileUrl");
            // A missing extra or a path to a file that does not exist ends the activity with a
            // toast before any player is created.
            if (TextUtils.isEmpty(mPlayFilePath) || !new File(mPlayFilePath).exists()) {
                if (mActivity != null) {
                    mActivity.displayToast("找不到视频");
                }
                finish();
                return;
            }
            // Any exception here is only logged, and setup continues below with whatever path and
            // sizes were read.
            mScreenHeight = getDeviceInfoService().getScreenHeight(that);
            mScreenWidth = getDeviceInfoService().getScreenWidth(that);
        } catch (Exception ex) {
            SuningLog.i(TAG, "#fun=initData:get path exception=" + ex.getMessage());
        }
        audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        SuningLog.i(TAG, "#fun=initData:get pathString=" + mPlayFilePath);
        // The callback is registered before the surface exists so surfaceCreated can attach the
        // player; playVideo only sets the data source and leaves preparation to that callback.
        mSufaceHolder = mSurfaceView.getHolder();
        mSufaceHolder.addCallback(this);
        // The push-buffers type is ignored by newer platform versions, which set it automatically.
        mSufaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        playVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null player means it was released, for example by surfaceDestroyed, so a fresh one is
        // built and surfaceCreated prepares it once the surface returns. On the first resume after
        // onCreate the player already exists and the flag is false, so nothing happens.
        if (null == mPlayer) {
            playVideo();
        } else if (mPausedOnPause) {
            requestAudioFocus();
            mPlayer.start();
        }
        mPausedOnPause = false;
        SuningLog.i(TAG, "#fun=onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mPlayer != null) {
                // Only a playing player is paused, and focus is handed back while the screen is
                // away.
                if (mPlayer.isPlaying()) {
                    abandonAudioFocus();
                    mPlayer.pause();
                    mPausedOnPause = true;
                }
            }
        } catch (Exception e1) {
            SuningLog.i(TAG, "#fun=onPause:e=" + e1.getMessage());
        }
        SuningLog.i(TAG, "#fun=onPause");
    }

    @Override
    public void finish() {
        // The YxSwitchManager switch picks between the base class's finish(boolean) overload and
        // the plain finish.
        if (YxSwitchManager.getInstance().getNeedActivityAnimSwitch(that)) {
            super.finish(true);
        } else {
            super.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSufaceHolder != null) {
            mSufaceHolder = null;
        }
        try {
            if (mPlayer != null) {
                // The null check makes this a no-op when surfaceDestroyed or another path has
                // already released the player.
                abandonAudioFocus();
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e2) {
            SuningLog.i(TAG, "#fun=onDestroy Exception=" + e2.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        SuningLog.i(TAG, "#fun=surfaceChanged:surfaceChanged called");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SuningLog.i(TAG, "#fun=surfaceCreated:srefaceCreated called");
        try {
            // Attaching the display and preparing here, rather than in playVideo, means the
            // surface is valid; onPrepared fires when playback can begin.
            mPlayer.setDisplay(holder);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure the player is released and nulled, but the activity stays open.
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
            SuningLog.i(TAG, "#fun=surfaceCreated:srefaceCreated e=" + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            SuningLog.i(TAG, "#fun=surfaceDestroyed:surfaceDestroyed called");
            // Losing the surface releases the player entirely rather than pausing it; onResume
            // rebuilds it when it sees null.
            if (mPlayer != null) {
                abandonAudioFocus();
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            SuningLog.i(TAG, "#fun=surfaceDestroyed Exception=" + e.getMessage());
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        SuningLog.i(TAG, "#fun=onVideoSizeChanged:Video Size Change onVideoSizeChanged called");
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        SuningLog.i(TAG, "#funonSeekComplete:onSeekComplete called");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Unless the video is one of the recognised small sizes, both sides are divided by the
        // larger of the width and height ratios to the screen, so it fits the screen with its
        // aspect ratio kept. Example on a 720x1280 screen: a 1440x1080 video gives ratios 2.0 and
        // 0.84375 and becomes 720x540; a 360x640 video gives 0.5 and 0.5 and is enlarged to
        // 720x1280.
        int vWidth = mp.getVideoWidth();
        int vHeight = mp.getVideoHeight();
        SuningLog.i(TAG, "onPrepared vWidth = " + vWidth + ",vHeight = "
                + vHeight);
        try {
            if (!isSmallVideoSize(vWidth, vHeight)) {
                float scaleWidth = ((float) vWidth) / mScreenWidth;
                float scaleHeight = ((float) vHeight) / mScreenHeight;
                float maxScale = Math.max(scaleWidth, scaleHeight);
                // Math.ceil rounds fractional results up, so 607.5 becomes 608.
                vWidth = (int) Math.ceil(vWidth / maxScale);
                vHeight = (int) Math.ceil(vHeight / maxScale);
                mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(
                        vWidth, vHeight));
            }
            mp.start();
        } catch (Exception e) {
            SuningLog.i(TAG, "_fun#onPrepared:Exception=" + e.getMessage());
        }
    }

    /**
     * True only for videos of exactly 480x640 or 240x320 that are also strictly smaller than the
     * screen on both sides; those keep their layout unscaled. For example 480x640 on a 720x1280
     * screen is true, but on a 480x800 screen it is false because the width is not smaller.
     */
    private boolean isSmallVideoSize(int width, int height) {
        if (width < mScreenWidth && height < mScreenHeight) {
            return (width == 480 && height == 640)
                    || (width == 240 && height == 320);
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        SuningLog.i(TAG, "#fun=onInfo:some msg or alarm");
        // Info codes are only logged; returning false leaves them to the player's default
        // handling.
        if (what == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING) {
            SuningLog.i(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
        } else if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
            SuningLog.i(TAG, "MEDIA_INFO_METADATA_UPDATE");
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
            SuningLog.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
        } else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
            SuningLog.i(TAG, "MEDIA_INFO_NOT_SEEKABLE");
        }
        return false;
    }

    /**
     * onError invoked play video has error
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        SuningLog.i(TAG, "#fun=onError:onError called");
        // what and extra are checked separately because the platform reports a general error kind
        // in what and a detail code in extra.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            SuningLog.i(TAG, "Play Error=MEDIA_ERROR_SERVER_DIED");
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            SuningLog.i(TAG, "Play Error=MEDIA_ERROR_UNKNOWN");
        }
        if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            SuningLog.i(TAG, "MEDIA_ERROR_IO");
        } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            SuningLog.i(TAG, "MEDIA_ERROR_MALFORMED");
        } else if (extra == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
            SuningLog
                    .i(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
        } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            SuningLog.i(TAG, "MEDIA_ERROR_TIMED_OUT");
        } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            SuningLog.i(TAG, "MEDIA_ERROR_UNSUPPORTED");
        }
        // After logging, the player is released and the activity closes with a toast, so an
        // unplayable file ends the screen with a message.
        try {
            if (mPlayer != null) {
                abandonAudioFocus();
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            SuningLog.i(TAG, "#fun=onDestroy Exception=" + e.getMessage());
        }
        if (mActivity != null) {
            mActivity.displayToast("无法播放该视频");
        }

        finish();
        return false;
    }

    /**
     * onCompletion invoked while play completed
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        SuningLog.i(TAG, "#fun=onCompletion:onComletion called");
        mExistView.setVisibility(View.VISIBLE);
        // Looping is done by hand: after each completion the same player is rewound and restarted,
        // or rebuilt if it has been released.
        againPlayVideo();
    }

    /**
     * first play or after stop need reset player
     *
     */
    private void playVideo() {
        // Callers invoke this only when no player is held: first setup from initData, or after a
        // release set the field to null. This activity is registered as every listener.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        SuningLog.i(TAG, "pathString = " + mPlayFilePath);
        try {
            // Transient focus is requested before the source is set.
            requestAudioFocus();
            mPlayer.setDataSource(mPlayFilePath);
            SuningLog.i(TAG, "setDataSource called");
        } catch (Exception e2) {
            SuningLog.i(TAG, "Exception=" + e2.getMessage());
            try {
                if (mPlayer != null) {
                    abandonAudioFocus();
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    mPlayer.release();
                    mPlayer = null;
                }
                if (mActivity != null) {
                    mActivity.displayToast("无法播放该视频");
                }
                // A source that cannot be set ends the screen with the same toast used by onError.
                finish();
            } catch (Exception e1) {
                SuningLog.i(TAG, "#fun=onDestroy Exception=" + e1.getMessage());
            }
        }
    }

    /**
     * play it again after onCompletion
     */
    private void againPlayVideo() {
        try {
            if (mPlayer != null) {
                // seekTo(0) rewinds the completed player; start is called only if it is not
                // already playing.
                mPlayer.seekTo(0);
                if (!mPlayer.isPlaying()) {
                    mPlayer.start();
                }
            } else {
                playVideo();
            }
        } catch (Exception e) {
            SuningLog.i(TAG, "#fun=againPlayVideo Exception=" + e.getMessage());
        }
    }

    public void abandonAudioFocus() {
        // Passing null matches the null listener given in requestAudioFocus, so this releases the
        // focus requested there.
        audioManager.abandonAudioFocus(null);
    }

    public boolean requestAudioFocus() {
        // Requests transient focus on the music stream with no change listener, so focus loss is
        // not reported back; returns true only when granted.
        int result = audioManager.requestAudioFocus(null,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public String getStatisticsTitle() {
        // Fixed title handed to the base class.
        return "云信消息-视频播放";
    }
}
