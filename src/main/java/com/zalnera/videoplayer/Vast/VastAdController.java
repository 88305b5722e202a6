/*
 * Drives one ad run for a video view: startAd hands the ad position to VastAdManager, which loads
 * ad infos and materials and reports back through the AdEventListener methods here. The
 * per-material status decides when the first usable ad starts. playNextAd and prepareToPlayAd then
 * step through the ads, either showing fullscreen images or resolving small-window media URLs, and
 * startAdPlayback starts each countdown once. UI work is posted to the video view, and results go
 * out through AdPlaybackListener and PlayerStatusListener, whose calls depend on whether the
 * position is AD_ID_300001 or AD_ID_300003.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalnera.videoplayer.PPTVVideoView;
import com.zalnera.videoplayer.PPTVVideoViewManager;
import com.zalnera.videoplayer.PlayerStatusListener;
import com.zalnera.videoplayer.Vast.AdConstants.AdTypeIds;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.ClickThrough;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.ClickTracking;
import com.zalnera.videoplayer.statistics.DurationTimer;
import com.zalnera.videoplayer.utils.LogUtil;
import com.zalnera.videoplayer.utils.PlayConfig;

import java.util.ArrayList;
import java.util.List;

public class VastAdController implements AdEventListener {


  DurationTimer playStatistics;
  DurationTimer pauseStatistics;
  VastAdManager adScheduler;
  AdMedia adConfig;
  Context context;
  PPTVVideoView videoView;
  AdPlaybackListener adCallback;
  PlayerStatusListener playerAdListener = null;
  // per material: 0 = pending, 1 = loaded, 2 = failed
  private volatile int[] materialStatus;
  private ArrayList<VastAdInfo> adInfos;
  /**
   * Index of the ad being prepared. It starts at -1 so that the first prepareToPlayAd makes it 0,
   * and onAdFinished resets it.
   */
  private volatile int currentAdIndex = -1;
  /**
   * Index whose countdown has already started, so repeated start calls don't restart it; -1 means
   * none.
   */
  private volatile int countTimes = -1;
  private boolean backupAdPending = false;
  private VastAdInfo currentAd = null;
  /**
   * Receives onAdEnd when the run ends early or runs out of ads, and is passed to the manager in
   * startAd.
   */
  private AdDownloadCallback adFlowController = new AdStatsTracker(this);

  public VastAdController(Context context, PPTVVideoView videoView,
      PPTVVideoViewManager playerViewHelper) {
    this.context = context;
    this.videoView = videoView;
    this.adScheduler = new VastAdManager(playerViewHelper);
  }

  /**
   * Returns the first click-through URL, or null when it is missing or empty. With reportMonitor,
   * it sends each distinct click-tracking URL once, so [u1, u2, u1] sends u1 and u2. It returns
   * null at once when the ad has no click-tracking list, even if a click-through URL exists.
   */
  private String handleClickTracking(VastAdInfo adInfo, boolean reportMonitor) {
    String clickThroughUrl = null;
    if (adInfo == null || adInfo.clickTrackings == null) return null;
    List<ClickThrough> clickThroughs = adInfo.videoClicks;
    if (clickThroughs != null && !clickThroughs.isEmpty()) {
      ClickThrough clickThrough = clickThroughs.get(0);
      clickThroughUrl = clickThrough.getClickThroughUrl();
    }
    List<ClickTracking> clickTrackings = new ArrayList<ClickTracking>();
    for (int i = 0; i < adInfo.clickTrackings.size(); i++) {
      ClickTracking clickTracking = adInfo.clickTrackings.get(i);
      String url = clickTracking.getClickTrackingUrl();
      boolean isDuplicate = false;
      for (int j = 0; j < clickTrackings.size(); j++) {
        if (clickTrackings.get(j).getClickTrackingUrl().equals(url)) {
          isDuplicate = true;
          break;
        }
      }
      if (!isDuplicate) {
        clickTrackings.add(clickTracking);
      }
    }
    if (!clickTrackings.isEmpty()) {
      for (int i = 0; i < clickTrackings.size(); i++) {
        String monitorUrl = clickTrackings.get(i).getClickTrackingUrl();
        if (reportMonitor) {
          // Passes adInfo.sdkMonitor in the vuid slot and true as the pause status; each URL may
          // itself be split on '|'.
          ThirdPartyMonitorSender.sendMonitorUrlsWithoutLog(context, monitorUrl,
              adInfo.sdkMonitor, true);
        }
      }
    }

    return (clickThroughUrl == null || clickThroughUrl.equalsIgnoreCase("")) ? null
        : clickThroughUrl;
  }

  void prepareToPlayAd(VastAdInfo adInfo) {
    LogUtil.logError("VastAdController prepareToPlayAd");
    // The index advances even when the file is missing, so a skipped ad still uses up its index.
    currentAdIndex++;

    if (!adInfo.isFileDownSuc) {
      // Ads whose file was not downloaded stop here; onAdPreparing is sent only at or past the
      // last index.
      if (currentAdIndex >= this.adScheduler.getAdCount() - 1) {
        if (adCallback != null) {
          adCallback.onAdPreparing();
        }
      }
      return;
    }

    if (adCallback != null) {
      adCallback.onAdDownloaded(adInfo.isFileDownSuc);
      if (currentAdIndex == adScheduler.getAdCount() - 1) {
        adCallback.onLastAdPrepared();
      }
    }

    // For the AD_ID_300001 position, tells the player whether a click-through link exists without
    // sending click tracking.
    if (playerAdListener != null && AdTypeIds.AD_ID_300001.equals(adConfig.getUrl())) {
      String clickThroughStr = handleClickTracking(adInfo, false);
      if (clickThroughStr == null) {
        playerAdListener.onAdHasLink(false);
      } else {
        playerAdListener.onAdHasLink(true);
      }
    }

    if (adInfo.playMode == VastAdInfo.PlayMode.FULLSCREEN) {
      if (adCallback != null) {
        final String url = adInfo.currentMediaFile.getUrl();
        Bitmap bitmap = AdFileCache.loadLocalBitmap(context, url);
        // On a cache miss, removes the cached file entry, ends the flow and reports the ad as
        // played without scheduling a countdown.
        if (bitmap == null) {
          AdFileCache.removeFile(url);
          adFlowController.onAdEnd();
          onAdPlayed();
          return;
        }
        adCallback.showAdImage(bitmap);
      }

      // This runs even when adCallback is null, so the countdown starts without the image.
      scheduleAd(adInfo);
    } else if (adInfo.playMode == VastAdInfo.PlayMode.SMALL_WINDOW) {
      OwnerCallback ownerCallback = new OwnerCallback(this);
      // Media URL resolution runs on a new thread, with an OwnerCallback bound to this controller.
      new Thread(new MediaUrlResolver(this, adInfo, ownerCallback)).start();
    }
  }

  void postToVideoView(Runnable r) {
    // Nothing is posted once context is null.
    if (context == null) return;
    videoView.postOnUi(r);
  }

  private void scheduleAd(VastAdInfo info) {
    adScheduler.startCountDown(info, info.duration);
  }

  // Stores the current time in seconds as the last watch time of this ad position.
  void saveLastAdWatchTime() {
    // startAd reads these keys back to measure the seconds since the last watch.
    long now = System.currentTimeMillis() / 1000;
    if (adConfig.getUrl().equals(AdTypeIds.AD_ID_300001)) {
      PlayConfig.setLongPref(context, "PLAYER_LAST_AD_WATCHTIME", now);
    } else if (adConfig.getUrl().equals(AdTypeIds.AD_ID_300003)) {
      PlayConfig.setLongPref(context, "PAUSE_LAST_AD_WATCHTIME", now);
    }
  }

  final void playNextAd() {
    currentAd = adScheduler.nextAd();
    // A null next ad means the queue is exhausted, so the run ends as complete.
    if (currentAd == null) {
      adFlowController.onAdEnd();
      onAdFinished(true);
    } else {
      prepareToPlayAd(currentAd);
    }
  }

  @Override
  public void onAdLoading() {
    if (playerAdListener != null) playerAdListener.onAdLoading();
  }

  @Override
  public void onAdTick(int duration, int currentPosition) {
    // Only the AD_ID_300001 position forwards countdowns, passing the duration argument.
    if (playerAdListener != null && adConfig != null
        && AdTypeIds.AD_ID_300001.equals(adConfig.getUrl())) {
      playerAdListener.onAdCountDown(duration);
    }
  }

  @Override
  public void onMaterialLoadSucceed(int index, boolean isBackupAd, final VastAdInfo adInfo) {
    LogUtil.logError("onAdMaterialLoadSucceed: index=" + index + ", isBackupAd:" + isBackupAd
        + ", url=" + adInfo.currentMediaFile.getUrl() + ", adMaterialIndexs.length="
        + materialStatus.length);

    // onMaterialLoaded fires when the last slot reports, whatever order the other results arrive
    // in.
    if (adCallback != null && index == materialStatus.length - 1) {
      adCallback.onMaterialLoaded();
    }

    String s = "";
    for (int i = 0; i < materialStatus.length; i++) {
      s += materialStatus[i] + " ";
    }
    LogUtil.logError("adMaterialIndexs: " + s);

    if (materialStatus != null) {
      materialStatus[index] = 1;
    }

    // Starts playback only if this slot is the first non-failed one. Scanning in order, a pending
    // slot or an earlier loaded slot makes it return, while failed slots are passed over. For
    // example, [2,1,0] with index 1 starts the ad, but [0,1] with index 1 waits for slot 0.
    int i = 0;
    for (; i < materialStatus.length; i++) {
      if (materialStatus[i] == 0) return;
      if (materialStatus[i] == 1) {
        if (i == index) break;
        return;
      }
    }

    if (adCallback != null) {
      adCallback.onAdMaterialsReady();
    }
    currentAd = adInfo;
    // AdStartTask runs on the UI thread through the video view.
    postToVideoView(new AdStartTask(this, adInfo));
  }

  @Override
  public void onAdProgress(long currentPosition) {
    if (adCallback != null) adCallback.onAdProgress(currentPosition);
  }

  public void onAdClick(VastAdInfo adInfo, String url) {
    if (playerAdListener != null && adConfig != null) {
      LogUtil.logError("onAdClick info.getId =" + adConfig.getUrl());
      if (AdTypeIds.AD_ID_300001.equals(adConfig.getUrl())) {
        playerAdListener.onAdClick(url, 1);
      } else if (AdTypeIds.AD_ID_300003.equals(adConfig.getUrl())) {
        playerAdListener.onAdClick(url, 2);
      }
    }


  }

  public void startAd(AdMedia adInfo, AdPlaybackListener callback) {
    this.adCallback = callback;
    this.adConfig = adInfo;
    // The seconds elapsed since the position's stored watch time go to setDownloadProgress: a time
    // of 1000 now with 940 stored gives 60. Other positions keep stopTime at 0 and pass the full
    // current time.
    long lastTime = System.currentTimeMillis() / 1000;
    long stopTime = 0;
    if (adInfo.getUrl().equals(AdTypeIds.AD_ID_300001)) {
      stopTime = PlayConfig.getLongPref(context, "PLAYER_LAST_AD_WATCHTIME");
    } else if (adInfo.getUrl().equals(AdTypeIds.AD_ID_300003)) {
      stopTime = PlayConfig.getLongPref(context, "PAUSE_LAST_AD_WATCHTIME");
    }
    adInfo.setDownloadProgress(lastTime - stopTime);
    // The manager reports back through this controller's AdEventListener methods and through
    // adFlowController.
    adScheduler.startLoading(context, adInfo, this, adFlowController);
  }

  public void setAdListener(PlayerStatusListener listener) {
    this.playerAdListener = listener;
  }

  @Override
  public void onAdInfosLoadSuccess(ArrayList<VastAdInfo> infos) {
    LogUtil.info("chrisparker condition onAdInfosLoadSuccess => 广告信息加载完成");
    adInfos = infos;
    // Creates one pending slot per ad info; the material callbacks index into this array, so they
    // must come after this call.
    materialStatus = new int[adInfos.size()];
    for (int i = 0; i < materialStatus.length; i++) {
      materialStatus[i] = 0;
    }

  }

  @Override
  public void onAdFinished(boolean complete) {
    LogUtil.logError("onAdFinished");
    // Resets both indices so that a later run starts from -1 again.
    currentAdIndex = -1;
    countTimes = -1;
    postToVideoView(new AdFinishTask(this, complete));
  }

  @Override
  public void onAdLoadFailed() {
    // A load failure releases the ad through a task posted to the video view.
    postToVideoView(new ReleaseTask(this));
  }

  public void notifyAdSizeChanged(int w, int h) {
    if (playerAdListener != null) playerAdListener.onAdSizeChanged(w, h);
  }

  @Override
  public void onMaterialLoadFail(int index, boolean isBackupAd, VastAdInfo adInfo) {
    LogUtil.logError("onAdMaterialLoadFail: index=" + index + ", isBackupAd=" + isBackupAd);
    if (adInfo != null && adInfo.currentMediaFile != null) {
      LogUtil.info("alexmorgan onAdMaterialLoadFail index:" + index + "isBackupAd:" + isBackupAd
          + " url:" + adInfo.currentMediaFile.getUrl());
    }
    if (adCallback != null && index == materialStatus.length - 1) {
      adCallback.onMaterialLoaded();
    }

    if (materialStatus != null) {
      materialStatus[index] = 2;
    }

    // Counts the failed slots; the run ends only when every slot has failed, so [2,2,2] ends it
    // while [2,2,0] waits.
    int señofail = 0;
    for (int i = 0; i < materialStatus.length; i++) {
      if (materialStatus[i] == 2) señofail++;
    }
    if (señofail == materialStatus.length) {
      adFlowController.onAdEnd();
      onAdFinished(true);
    }
  }

  public void onAdPauseChanged(boolean isPaused) {
  }

  @Override
  public void onAdPlayed() {
    LogUtil.logError("onAdPlayed");
    postToVideoView(new PlayerUpdateTask(this));
  }

  @Override
  public void onAdStopped() {
    if (adCallback != null) adCallback.onAdPlayedCallback();
  }

  public void clickCurrentAd() {
    // Sends click tracking and passes on the click-through URL, which may be null.
    onAdClick(currentAd, handleClickTracking(currentAd, true));
  }

  public void pauseAd() {
    adScheduler.setAdPause(true);
  }

  public void startAdPlayback() {
    LogUtil.logError("onAdStarted: mCountTimes=" + countTimes + ", mCurrentAdIndex="
        + currentAdIndex);
    // While paused, this returns early if the current ad's countdown has already started;
    // otherwise it marks the ad as started and schedules it only when no time is left.
    if (adScheduler.isAdPaused()) {
      LogUtil.logError("adResume");
      adScheduler.setAdPause(false);
      if (countTimes == currentAdIndex) {
        LogUtil.logError("adResume: mCountTimes==mCurrentAdIndex==" + countTimes);
        return;
      } else {
        countTimes = currentAdIndex;
      }
      if (adScheduler.getCurrentAdLeftTime() == 0) {
        LogUtil.logError("getCurrentAdLeftTime() == 0");
        scheduleAd(currentAd);
      }
    } else {
      adScheduler.setAdPause(false);
      // When not paused, the countdown starts once per ad index.
      if (countTimes != currentAdIndex) {
        scheduleAd(currentAd);
        countTimes = currentAdIndex;
      } else {
        LogUtil.logError("mCountTimes==mCurrentAdIndex==" + countTimes);
      }
    }
  }

  public void onAdResumed() {
    LogUtil.logError("onAdResumed: mCountTimes=" + countTimes + ", mCurrentAdIndex="
        + currentAdIndex);
    adScheduler.setAdPause(false);
  }

  public int getCurrentAdIndex() {
    return currentAdIndex;
  }

  public int getAdCount() {
    return adScheduler.getAdCount();
  }

  public void clearAdQueue() {
    adScheduler.stopAd();
  }



}
