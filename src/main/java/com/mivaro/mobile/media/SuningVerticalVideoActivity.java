/*
 * Plays one video in a portrait-locked screen, reading a VideoInfo parcelable and an optional
 * cover URL from the launching intent. onCreate configures the SuningVideoView. On prepare, the
 * listener applies mute, seeks once to the saved progress and hides the cover; on completion it
 * shows the cover again. finish() returns the view's VideoInfo as the result. A free-flow tip
 * toast and icon follow a shared-preference flag, refreshed at start and on each matching
 * broadcast, with the receiver registered in onCreate and unregistered in onDestroy.
 */
package com.mivaro.mobile.media;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.R;
import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.components.media.ppvideo.IPPMediaPlayer;
import com.mivaro.mobile.components.media.ppvideo.SuningVideoView;
import com.mivaro.mobile.components.media.view.VideoInfo;
import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;

/**
 * 视频播放
 */
public class SuningVerticalVideoActivity extends SuningBaseActivity {

    private String coverUrl;
    private SuningVideoView videoView;
    private VideoInfo videoInfo;
    /**
     * Set by the first prepare callback, so the seek to the saved progress runs once and any later
     * prepare keeps the player's position.
     */
    private boolean hasSeeked = false;

    /**
     * 免流量提醒图标
     */
    private ImageView freeFlowImage;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_player);
        // Keeps this player in portrait regardless of device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        // Without a VideoInfo there is nothing to play. finish() then runs with videoView still
        // null, so the result carries no video_info and the receiver is never registered.
        if (intent == null || intent.getParcelableExtra("video_info") == null) {
            finish();
            return;
        }
        videoInfo = intent.getParcelableExtra("video_info");
        coverUrl = intent.getStringExtra("imgCoverUrl");

        videoView = (SuningVideoView) findViewById(R.id.svv);
        videoView.setVideoTitle(videoInfo.getVideoTitle());
        videoView.attachIn(this);
        videoView.setErrorText(getString(R.string.act_commodity_video_reload));
        videoView.setFullScreenEnable(false);
        videoView.setTitleLayoutEnable(true);
        videoView.showCoverImage(coverUrl);
        videoView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        videoView.setOnPreparedListener(new IPPMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Mute is reapplied on every prepare, ahead of the one-time seek and the cover
                // hide.
                videoView.setMute(videoInfo.isMute());
                if (!hasSeeked) {
                    hasSeeked = true;
                    videoView.seekTo(videoInfo.getPlayProgress());
                }
                videoView.hideCoverImage();
            }
        });

        videoView.setOnCompletionListener(new IPPMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (videoView != null) {
                    videoView.showCoverImage(coverUrl);
                }
            }
        });
        videoView.setVideoPath(videoInfo.getVideoPath());
        // The path is set either way, but playback starts only when the incoming info says it was
        // playing.
        if (videoInfo.isPlaying()) {
            videoView.startPlay();
        }

        // Must be assigned before updateFreeFlowTip, which sets its visibility.
        freeFlowImage = (ImageView) findViewById(R.id.img_video_free_flow_vertical);
        updateFreeFlowTip();
        registerFreeFlowReceiver();
    }

    @Override
    public boolean isPagerStatisticsEnable() {
        return false;
    }

    @Override
    public String getStatisticsPageName() {
        return "";
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        if (videoView != null) {
            // Returns the view's VideoInfo under the same key it was read from, so the caller
            // reads it back the same way it sent it.
            intent.putExtra("video_info", videoView.getVideoInfo());
        }
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != freeFlowReceiver) {
            try {
                // Reached after the early finish in onCreate, where registration never happened.
                // The catch absorbs the IllegalArgumentException that unregisterReceiver throws
                // for an unregistered receiver.
                unregisterReceiver(freeFlowReceiver);
            } catch (IllegalArgumentException e) {
                // 接收器未注册
            }
        }
    }

    /**
     ***************************************** 免流量提醒********************************************
     */
    private void registerFreeFlowReceiver() {
        /**
         * 针对免流服务
         */
        IntentFilter flowfilter = new IntentFilter();
        // Must match the action tested in onReceive, which reruns updateFreeFlowTip on each
        // broadcast.
        flowfilter.addAction("free_flow_flag_change_action");
        registerReceiver(freeFlowReceiver, flowfilter);

    }

    private void updateFreeFlowTip() {
        if (!isLocalVideo()) {
            // A missing preference reads as "1", so the tip stays hidden unless the flag is stored
            // as exactly "0".
            String preference = SuningSP.getInstance().getPreferencesVal("free_flow_flag_sp", "1");
            if ("0".equals(preference)) {
                // 免流量服务提醒
                SuningToaster.showMessage(this, R.string.cpt_free_flow_tip);
                freeFlowImage.setVisibility(View.VISIBLE);
                return;
            }
        }
        freeFlowImage.setVisibility(View.GONE);
    }

    private boolean isLocalVideo() {
        // A null VideoInfo or an empty path counts as not local, so such a video can still show
        // the tip.
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getVideoPath())) {
            String videoUrl = videoInfo.getVideoPath();
            // An absolute path such as "/sdcard/a.mp4" returns true; a path beginning with a
            // scheme like "http:" returns false.
            return videoUrl.startsWith("/");
        }
        return false;
    }

    private BroadcastReceiver freeFlowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("free_flow_flag_change_action".equals(action)) {
                updateFreeFlowTip();
            }
        }

    };
}
