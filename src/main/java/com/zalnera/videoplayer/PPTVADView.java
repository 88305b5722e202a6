/*
 * Ad playback view: a VideoTextureView that serves as its own player listener, with a
 * VastAdController running the ad queue and an ImageView showing still ads. playPlayerAd builds an
 * AdMedia request from the current item and the manager's ids and passes it to the controller.
 * preparePlayVideoAd hands a URL to setAdUrl, which reconfigures the player and prepares it
 * asynchronously; onPrepared then calls startAd. Errors, pause info and size changes from the
 * player go on to the controller. playState is -1 at first and when a new URL is set, 11 after
 * onPrepared, 7 once playback starts, 8 when paused, 5 on completion or error, and 10 after
 * stopAd.
 */
package com.zalnera.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.slkmedia.mediaplayer.PlayerEventListener;
import android.slkmedia.mediaplayer.PlayerProxy;
import android.slkmedia.mediaplayerwidget.VideoTextureView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalnera.videoplayer.utils.LogUtil;
import com.zalnera.videoplayer.utils.PlayerUtils;

import java.io.File;

public class PPTVADView extends VideoTextureView implements PlayerEventListener {
    /**
     * Copied from the manager's video view by loadPlayerItem. createAdRequest reads its vid and
     * refer, so it must be loaded before playPlayerAd runs.
     */
    public PPTVPlayerItem playerItem;
    private Context context;
    /** 广告是否结束 */
    private boolean adFinish;
    /** 广告是否启用 */
    private boolean enableAd;
    public boolean autoStart = true;
    AdEventListener adCallback;
    private int playState = -1;
    PPTVVideoViewManager viewManager;
    /**
     * Created on first use by playPlayerAd and dropped by stopAd, so the next playPlayerAd builds
     * a new controller with the current statusListener.
     */
    private com.zalnera.videoplayer.Vast.VastAdController vastPlayer = null;
    ImageView adImageView = null;
    private boolean paused;
    PlayerStatusListener statusListener;
    /**
     * Starts at 1; setAdUrl sets it to 2 and passes it on as the player type.
     */
    private int adType = 1;
    private PPTVView pptvView;

    /**
     * One listener instance is reused for every startAd call on the controller.
     */
    private com.zalnera.videoplayer.Vast.AdPlaybackListener adListener = new AdVastListener(this);

    /**
     * pptvManager must be non-null here, since its video view is read directly for adImageView.
     * The click listener is attached only when that view exists.
     */
    public PPTVADView(Context context, PPTVVideoViewManager pptvManager, AdEventListener aCallback, PPTVView pptv) {
        super(context, null);
        this.enableAd = true;
        this.adFinish = false;
        this.paused = false;
        this.context = context;
        viewManager = pptvManager;
        adCallback = aCallback;
        pptvView = pptv;
        adImageView = pptvManager.getVideoView().adImageView;
        loadPlayerItem();

        if (adImageView != null) {
            adImageView.setOnClickListener(new AdClickListener(this));
        }
    }

    /**
     * Combines the ad id with playerItem.vid as the content id and the manager's vvid and cataId,
     * and uses sectionId as the local path. cached is set only when the path in refer names a file
     * that exists on the device.
     */
    private com.zalnera.videoplayer.Vast.AdMedia createAdRequest(String adId) {
        String cid = playerItem.vid;
        String vvid = viewManager.vvid;
        String cataId = viewManager.cataId;
        com.zalnera.videoplayer.Vast.AdMedia adInfo = new com.zalnera.videoplayer.Vast.AdMedia(adId, vvid, cid, cataId, 1800000L);
        adInfo.setLocalPath(viewManager.sectionId);

        Uri refUri = Uri.parse(playerItem.refer);
        File file = new File(refUri.getPath());
        if (file.exists()) {
            adInfo.cached = true;
        }

        return adInfo;
    }

    /**
     * The decimal hashCode as text, used in the log lines to tell views apart.
     */
    final String getInstanceTag() {
        return "" + hashCode();
    }

    @Override
    public void onPrepared() {
        playState = 11;
        LogUtil.logError("PPTVADView =" + getInstanceTag() + ",onPrepared: mPlayState=" + playState);
        LogUtil.logError("PPTVADView =" + getInstanceTag());

        // The volume is set before startAd, so the ad begins at pptvView's ad volume.
        super.setVolume(pptvView.adVolume);
        startAd();
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onCompletion() {
        // Records state 5 and logs; the controller's index and count are read only for the log
        // line.
        int pos = getCurrentPosition();
        int total = getDuration();
        playState = 5;

        LogUtil.logError("PPTVADView =" + getInstanceTag() + ",onCompletion: pos=" + pos + ", duration=" + total);

        if (vastPlayer != null) {

            int current = vastPlayer.getCurrentAdIndex();
            int adsize = vastPlayer.getAdCount();
            LogUtil.logError("PPTVADView =" + getInstanceTag() + ",AdIndex=" + current + ", AdCount=" + adsize);
        }
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(int what, int extra) {
        LogUtil.logError("PPTVADView =" + getInstanceTag() + ",onError: what=" + what + ", extra=" + extra);
        playState = 5;

        if (vastPlayer != null) {
            // Reports the failed ad to the controller through onAdPlayed.
            vastPlayer.onAdPlayed();
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        // Code 401 sets the controller's pause flag and 402 clears it; both are skipped when there
        // is no controller.
        if (what == 401) {
            if (vastPlayer != null) {
                vastPlayer.onAdPauseChanged(true);
            }
        } else if (what == 402) {
            if (vastPlayer != null) {
                vastPlayer.onAdPauseChanged(false);
            }
        }

        if (what == 603) {
            LogUtil.logError("INFO_GOT_FIRST_KEY_FRAME");
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        LogUtil.logError("PPTVADView =" + getInstanceTag() + ",onVideoSizeChanged: width=" + width + ", height=" + height);

        // Size changes reach the controller only while ads are enabled and not finished.
        if (!canShowAd()) {
            return;
        }

        if (vastPlayer != null) {
            vastPlayer.notifyAdSizeChanged(width, height);
        }
    }

    public void preparePlayImageAd(Bitmap networkBmp) {

        LogUtil.logError("PPTVADView =" + getInstanceTag() + ",preparePlayImageAd");
        if (adImageView != null && context != null) {
            // AdImageShowTask, posted to the UI thread through the video view, shows the bitmap.
            // With no image view or context nothing is posted, yet adFinish is still cleared
            // below.
            viewManager.getVideoView().postOnUi(new AdImageShowTask(this, networkBmp));
        }
        setAdFinish(false);


    }

    public void preparePlayVideoAd(String adurl) {
        LogUtil.logError("PPTVADView =" + getInstanceTag() + ",preparePlayVideoAd: " + adurl);
        if (adImageView != null) {
            // Hides any still ad before the video URL is set up.
            adImageView.setVisibility(View.GONE);
        }
        setAdFinish(false);
        setAdUrl(adurl);


    }

    public void loadPlayerItem() {
        if (viewManager != null) {
            playerItem = viewManager.getVideoView().videoData;
        }
    }

    /**
     * Always returns true. Uses ad id AD_ID_300001 and resets the flags before startAd, so
     * canShowAd is true while the controller works.
     */
    public boolean playPlayerAd() {
        LogUtil.logError("PPTVADView =" + getInstanceTag() + ",playPlayerAd");

        String adid = com.zalnera.videoplayer.Vast.AdConstants.AdTypeIds.AD_ID_300001;
        com.zalnera.videoplayer.Vast.AdMedia adInfo = createAdRequest(adid);

        if (vastPlayer == null) {
            vastPlayer = new com.zalnera.videoplayer.Vast.VastAdController(context, viewManager.getVideoView(), viewManager);
            vastPlayer.setAdListener(statusListener);
        }

        adFinish = false;
        paused = false;
        enableAd = true;
        vastPlayer.startAd(adInfo, adListener);
        return true;
    }

    public void startAd() {
        LogUtil.logError("PPTVADView =" + getInstanceTag() + ",startAd");
        paused = false;
        if (vastPlayer != null) {
            vastPlayer.startAdPlayback();
        }

        if (context != null) {
            LogUtil.logError("isAppOnForeground :" + viewManager.getVideoView().isAppOnForeground(context) + ", isScreenOn=" + PlayerUtils.isScreenOn(context)
                + ",isTopActivity =" + viewManager.getVideoView().isTopActivity());
            // Playback starts only when the activity is on top, the screen is on and the app is in
            // the foreground. Otherwise pauseAd runs: an ad prepared in the background goes from
            // 11 to 8 and waits for resumeAd. With a null context playState stays unchanged.
            if (viewManager.getVideoView().isTopActivity() && PlayerUtils.isScreenOn(context) && viewManager.getVideoView().isAppOnForeground(context)) {
                playState = 7;
                super.start();
            } else {
                pauseAd();
            }
        }

    }

    public boolean getEnableAd() {
        return enableAd;
    }

    public int getPlayState() {
        return playState;
    }

    public PlayerStatusListener getPlayStatusListener() {
        return statusListener;
    }

    public int getPlayType() {
        return viewManager.playType.getValue();
    }

    public void pauseAd() {
        // Does nothing in states -1, 5 and 10, so once stopAd has set 10 a pause has no effect.
        // Otherwise the controller is paused first, then the player, and the state becomes 8.
        if (playState != -1 && playState != 5 && playState != 10) {
            paused = true;

            LogUtil.logError("PPTVADView =" + getInstanceTag() + ",pauseAd");
            if (vastPlayer != null) {
                vastPlayer.pauseAd();
            }
            playState = 8;
            super.pause();
        }
    }

    @Override
    public void start() {
        LogUtil.logError("PPTVADView =" + getInstanceTag() + ",start: mPlayState=" + playState);

        // This override never calls super.start(); both checks only log and return. The player
        // starts only in startAd and resumeAd, which call super.start() directly.
        if (playState == 7) {
            LogUtil.logError("PPTVADView =" + getInstanceTag() + ",skip for video");
            return;
        }
        if (enableAd && !adFinish) {
            LogUtil.logError("PPTVADView =" + getInstanceTag() + ",skip for ad");
            return;
        }
    }

    public void resumeAd() {
        LogUtil.logError("PPTVADView =" + getInstanceTag() + ",resumeAd");
        // Acts only while a controller exists. playState is not checked here; it is set to 7 after
        // super.start().
        if (vastPlayer != null) {
            paused = false;
            vastPlayer.onAdResumed();
            super.start();
            playState = 7;
        }
    }

    public boolean canShowAd() {
        if (enableAd && !adFinish) {
            return true;
        }
        return false;
    }

    public void clickToDetail() {
        LogUtil.logError("PPTVADView =" + getInstanceTag() + ",clickToDetail");
        // Passes the click to the controller only while ads are enabled, not finished, and a
        // controller exists.
        if (enableAd && !adFinish && vastPlayer != null) {
            vastPlayer.clickCurrentAd();

        }
    }

    public void stopAd() {
        LogUtil.logError("PPTVADView =" + getInstanceTag() + ",stop");
        // Sets state 10, marks the player prepared, enables ads again, and empties and drops the
        // controller. The player is not released here; releaseAd does that.
        playState = 10;
        super.setPrepared(true);
        setEnableAd(true);
        if (vastPlayer != null) {
            vastPlayer.clearAdQueue();
            vastPlayer = null;
        }
        LogUtil.logError("PPTVADView =" + getInstanceTag() + ",super.stopPlayback");
    }

    public void releaseAd() {
        super.release();
    }

    public void setLoadingVisible(boolean visible) {
        if (statusListener != null)
            statusListener.onLoading(visible);
    }

    public void setAdExist(boolean exist) {
        // Acts only for false, and only when the player item's refer is set: it then asks
        // adCallback to play the main video. Passing true does nothing.
        if (!exist) {
            if (playerItem != null) {
                if (null != playerItem.refer) {
                    LogUtil.logError("PPTVADView =" + getInstanceTag() + ", mPlayState=" + playState);

                    if (adCallback != null) {
                        adCallback.pleasePlayVideo();
                    }

                    return;
                }
            }
        }
    }

    public void setAdFinish(boolean adFinish) {
        this.adFinish = adFinish;
    }

    public void setAdScaleType(int scaleType) {
        super.setVideoScalingMode(scaleType);
    }

    public void setAdUrl(String adurl) {
        LogUtil.logError("PPTVADView =" + getInstanceTag() + ",setAdUrl: " + adurl);
        // A null or empty URL returns before any state changes.
        if (TextUtils.isEmpty(adurl)) {
            return;
        }

        // The state is reset to -1 before the pptvView check, so with no pptvView the state is
        // still reset but no source is set.
        playState = -1;
        if (pptvView == null) {
            LogUtil.logError("PPTVADView =" + getInstanceTag() + ",pptvView = null");
            return;

        }
        adType = 2;
        PlayerProxy.Config pConfig = new PlayerProxy.Config();
        pConfig.playerType = adType;
        // The order is: mark unprepared, release the old player, apply the config, register this
        // view for callbacks, set the URL, then prepare; onPrepared then goes on to startAd.
        // Scaling comes from pptvView.adScaleType after prepareAsync returns.
        super.setPrepared(false);
        super.release();
        super.setDataSource(pConfig);
        super.setListener(this);
        super.setDataSourceAt(adurl, 3);
        super.prepareAsync();
        super.setVideoScalingMode(pptvView.adScaleType);
    }

    public void setEnableAd(boolean enableAd) {
        this.enableAd = enableAd;
    }

    /**
     * Read when playPlayerAd creates the controller, so a listener set later reaches only
     * setLoadingVisible and getPlayStatusListener until stopAd drops the controller.
     */
    public void setStatusListener(PlayerStatusListener statusListener) {
        this.statusListener = statusListener;
    }

}
