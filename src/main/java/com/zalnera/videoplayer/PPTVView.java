/*
 * FrameLayout that hosts one video view and, on demand, an ad view and a full-size cover image,
 * and routes public player calls to the video view's manager. The constructor adds the video view,
 * initVideoView adds the hidden cover image and hands it to the manager, and pleaseRequestAd
 * creates or reloads the ad view, hides the video and starts the ad. pleasePlayVideo then releases
 * and hides the ad and resumes or restarts the video. While the ad view is visible, resume and
 * pause go to the ad and seek is ignored; unInitVideoView tears everything down.
 */
package com.zalnera.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalnera.videoplayer.bean.BoxPlay2;
import com.zalnera.videoplayer.bean.PPTVMediaInfo;
import com.zalnera.videoplayer.bean.PPTVPlayCost;
import com.zalnera.videoplayer.utils.LogUtil;
import com.zalnera.videoplayer.utils.NetworkUtils;

import java.util.List;

public class PPTVView extends FrameLayout implements AdEventListener {

   /**
    * Set by casting the constructor's context, so this view must be built with an Activity context
    * or the cast throws ClassCastException.
    */
   public Activity activity;
   /**
    * Kept here even when no ad view exists yet.
    */
   public int adScaleType = 1;
   /**
    * setADVolume stores this even while no ad is showing, and getADVolume returns it.
    */
   public float adVolume = 1.0f;
   /**
    * Image supplied to initVideoView; PrepareAdListener puts the pause-ad bitmap into it.
    */
   public ImageView adImage;

   /**
    * Last value given to setVolume, returned by getVolume without asking the player.
    */
   public float volume = 1.0f;


   /**
    * Application context taken in the constructor; used to build the ad view and to check the
    * network.
    */
   private Context context;
   /**
    * onAdLast5Second sends message 1 here, and unInitVideoView clears its queue.
    */
   public Handler handler = new ViewMessageHandler(PPTVView.this);

   /**
    * Null until the first pleaseRequestAd; its visibility is what isAdShowing tests.
    */
   private PPTVADView adView;
   /**
    * Full-size FIT_XY cover image created once by initVideoView and given to the manager as its
    * cover view.
    */
   private ImageView adImageView;

   /**
    * Kept so an ad view can be given the same listener when pleaseRequestAd runs.
    */
   private PlayerStatusListener statusListener;

   /**
    * Most public methods return a default or do nothing when this is null.
    */
   PPTVVideoView videoView;

   public PPTVView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context.getApplicationContext();
      activity = (Activity) context;
      // The video view is created only if none exists and the layout has no children yet;
      // otherwise videoView stays null and the methods below fall back to their defaults.
      if (videoView == null && getChildCount() == 0) {
         LogUtil.logError("pptvVideoViewOne null");
         videoView = new PPTVVideoView(this.context, PPTVView.this, PPTVView.this);
         LayoutParams videoViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
         videoView.setLayoutParams(videoViewParams);
         addView(videoView);
      }
   }

   public void resume() {
      LogUtil.logError("PPTVView resume");
      if (videoView == null) {
         return;
      }
      // While an ad is visible the ad is resumed instead of the video.
      if (isAdShowing()) {
         adView.resumeAd();
      } else {
         videoView.getmVideoViewManager().resume();
      }
   }

   public void seek(int iPosition) {
      LogUtil.logError("PPTVView seek =" + iPosition);
      if (videoView == null) {
         return;
      }
      // Seeks are dropped while an ad is showing, so a position requested then is lost.
      if (isAdShowing()) {
         return;
      }
      videoView.getmVideoViewManager().seekTo(iPosition);
   }

   public void initVideoView(Context application, ImageView vImage) {
      LogUtil.logError("PPTVView initVideoView");
      // The cover image is made only once, so repeated calls replace adImage but keep the same
      // cover view.
      if (adImageView == null) {
         adImageView = new ImageView(application.getApplicationContext());
         adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
         LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
         adImageView.setLayoutParams(imageParams);
         // Starts hidden; being added after the video view, a FrameLayout draws it on top of the
         // video.
         adImageView.setVisibility(View.GONE);
         addView(adImageView);
      }
      adImage = vImage;
      // Without a video view the cover image is added to the layout but never given to the
      // manager.
      if (videoView == null) {
         return;
      }
      videoView.getmVideoViewManager().setCoverView(application.getApplicationContext(), adImageView);
   }

   public void changeScaleType(Integer iScaleType) {
      LogUtil.logError("PPTVView changeScaleType");
      if (videoView == null) {
         return;
      }
      videoView.getmVideoViewManager().setScaleType(iScaleType);
   }

   public void pause(boolean pausePlayer) {
      LogUtil.logError("PPTVView pause =" + pausePlayer);
      if (videoView == null) {
         return;
      }
      // While an ad is visible only the ad is paused and pausePlayer has no effect.
      if (isAdShowing()) {
         adView.pauseAd();
         return;
      }
      videoView.getmVideoViewManager().pause(pausePlayer);
   }

   public boolean playUrl(Context application, String strFt, String strRef) throws Exception {
      LogUtil.logError("PPTVView playUrl");
      if (videoView == null) {
         return false;
      }
      // Returns the manager's play result; any exception from it propagates to the caller.
      return videoView.getmVideoViewManager().play(application, strFt, strRef);
   }

   public void replay() {
      LogUtil.logError("PPTVView replay");
      if (videoView == null) {
         return;
      }
      videoView.getmVideoViewManager().replay();
   }

   public void stop(boolean needPlayDownAD) {
      LogUtil.logError("PPTVView stop =" + needPlayDownAD);
      if (videoView == null) {
         return;
      }
      // The ad view is hidden and stopped but kept, so a later pleaseRequestAd reloads it rather
      // than creating a new one.
      if (adView != null) {
         adView.setVisibility(View.GONE);
         adView.stopAd();
      }
      videoView.getmVideoViewManager().stop(needPlayDownAD);
   }

   public void unInitVideoView() {
      LogUtil.logError("PPTVView unInitVideoView");
      // The ad is stopped and released before it is hidden.
      if (adView != null) {
         adView.stopAd();
         adView.releaseAd();
         adView.setVisibility(View.GONE);
      }
      if (videoView != null) {
         // The app's listener is detached from the manager before the release runs.
         videoView.getmVideoViewManager().setStatusListener((PlayerStatusListener) null);
         videoView.getmVideoViewManager().releaseVideoView();
      }
      if (adImageView != null) {
         adImageView = null;
      }
      if (adImage != null) {
         adImage = null;
      }
      if (handler != null) {
         // Drops pending messages, including message 1 posted by onAdLast5Second.
         handler.removeCallbacksAndMessages(null);
      }
      removeAllViews();
   }

   /**
    * The first call builds the ad view around the video manager and adds it above the video; later
    * calls reuse it and reload its player item.
    */
   @Override
   public void pleaseRequestAd() {
      LogUtil.logError("PPTVView pleaseRequestAd");
      if (adView == null) {
         adView = new PPTVADView(context, videoView.getmVideoViewManager(), PPTVView.this, PPTVView.this);
         LayoutParams adParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
         adView.setLayoutParams(adParams);
         addView(adView);
      } else {
         adView.loadPlayerItem();
      }
      // The video is hidden and the ad made visible before playPlayerAd, so isAdShowing is true
      // while the ad plays; the current status listener is reapplied each time.
      videoView.setVisibility(View.GONE);
      adView.setStatusListener(statusListener);
      adView.setVisibility(View.VISIBLE);
      adView.playPlayerAd();
   }

   /**
    * Only a visible ad is stopped, released and hidden, and onAdFinished is reported only in that
    * case.
    */
   @Override
   public void pleasePlayVideo() {
      LogUtil.logError("PPTVView pleasePlayVideo");
      if (adView != null && adView.getVisibility() == View.VISIBLE) {
         adView.stopAd();
         adView.releaseAd();
         LogUtil.logError("PPTVView pleasePlayVideo onPlayerStatusListener=" + statusListener);
         if (statusListener != null) {
            statusListener.onAdFinished();
         }
         adView.setVisibility(View.GONE);
      }
      if (adImageView != null) {
         adImageView.setVisibility(View.GONE);
      }
      // With no network, error what=1 goes to the status listener and the video is not started.
      if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
         if (statusListener != null) {
            statusListener.onError(1, 0, 0);
         }
         videoView.setLoadingVisible(false);
         return;
      }
      // With no video data or refer there is nothing to start, so only the loading indicator is
      // cleared.
      if (videoView.videoData == null || videoView.videoData.refer == null) {
         videoView.setLoadingVisible(false);
         return;
      }
      videoView.setVisibility(View.VISIBLE);
      // In play state 11 the manager resumes the video; in any other state the refer URL is set
      // again, with false as the second argument.
      if (videoView.getPlayState() == 11) {
         LogUtil.logError("PPTVView pleasePlayVideo resume");
         videoView.getmVideoViewManager().resume();
         return;
      }
      LogUtil.logError("PPTVView pleasePlayVideo setUrl");
      videoView.setUrl(videoView.videoData.refer, false);
   }

   /**
    * Only posts empty message 1, so the work runs in ViewMessageHandler on the handler's thread.
    */
   @Override
   public void onAdLast5Second() {
      LogUtil.logError("PPTVView onAdLast5Second");
      handler.sendEmptyMessage(1);
   }

   /**
    * True only while an ad view exists and is VISIBLE; a GONE or INVISIBLE ad counts as not
    * showing.
    */
   public boolean isAdShowing() {
      return adView != null && adView.getVisibility() == View.VISIBLE;
   }

   public float getADVolume() {
      return adVolume;
   }

   public long getAbsTime() {
      if (videoView == null) {
         return 0L;
      }
      return videoView.getmVideoViewManager().getAbsTime();
   }

   public long getBoxplayTimeOffset() {
      LogUtil.logError("PPTVView getBoxplayTimeOffset");
      if (videoView == null) {
         return 0L;
      }
      return videoView.getmVideoViewManager().getBoxPlayTimeOffset();
   }

   /**
    * Boxed 0 as fallback; otherwise the manager's fileType field.
    */
   public Integer getCurrentFt() {
      LogUtil.logError("PPTVView getCurrentFt");
      if (videoView == null) {
         return 0;
      }
      return videoView.getmVideoViewManager().fileType;
   }

   public int getCurrentPosition() {
      if (videoView == null) {
         return 0;
      }
      return videoView.getmVideoViewManager().getCurrentPosition();
   }

   public Integer getCurrentScaleType() {
      if (videoView == null) {
         return 0;
      }
      return videoView.getmVideoViewManager().getScaleType();
   }

   /**
    * Returns -1 when there is no video view, no manager, or speed reporting is off, so -1 means
    * unavailable rather than zero speed.
    */
   public int getDownLoadSpeed() {
      if (videoView == null) {
         return -1;
      }
      if (videoView.getmVideoViewManager() == null) {
         return -1;
      }
      if (!videoView.getmVideoViewManager().downloadSpeedEnabled) {
         return -1;
      }
      return videoView.getmVideoViewManager().getDownloadSpeed();
   }

   public long getDuration() {
      if (videoView == null) {
         return 0L;
      }
      return videoView.getmVideoViewManager().getDuration();
   }

   public List<Integer> getFtList() {
      LogUtil.logError("PPTVView getFtList");
      if (videoView == null) {
         return null;
      }
      return videoView.getmVideoViewManager().getFtList();
   }

   /**
    * Null when there is no video view or manager.
    */
   public BoxPlay2.Logo getLogoInfo() {
      if (videoView == null) {
         return null;
      }
      if (videoView.getmVideoViewManager() == null) {
         return null;
      }
      return videoView.getmVideoViewManager().getBoxLogo();
   }

   public PPTVMediaInfo getPPTVMediaInfo() {
      if (videoView == null) {
         return null;
      }
      return videoView.getmVideoViewManager().getMediaInfo();
   }

   public PPTVPlayCost getPPTVPlayCost() {
      if (videoView == null) {
         return null;
      }
      return videoView.getmVideoViewManager().getPlayCost();
   }

   /**
    * Falls back to -1, unlike the 0 most other getters here return.
    */
   public int getPlayState() {
      if (videoView == null) {
         return -1;
      }
      return videoView.getmVideoViewManager().getPlayState();
   }

   public int getPlayType() {
      LogUtil.logError("PPTVView getPlayType");
      if (videoView == null) {
         return 0;
      }
      return videoView.getmVideoViewManager().getPlayType();
   }

   public long getRelTime() {
      if (videoView == null) {
         return 0L;
      }
      return videoView.getmVideoViewManager().getRelTime();
   }

   public List<Integer> getScaleTypeList() {
      LogUtil.logError("PPTVView getScaleTypeList");
      if (videoView == null) {
         return null;
      }
      return videoView.getmVideoViewManager().getScaleTypeList();
   }

   public long getSvrTime() {
      if (videoView == null) {
         return 0L;
      }
      return videoView.getmVideoViewManager().getServerTime();
   }

   /**
    * Returns the video view itself, which is a TextureView; null if it was never created.
    */
   public TextureView getTextureView() {
      return videoView;
   }

   public float getVolume() {
      return volume;
   }

   /**
    * Releases the video view but leaves it assigned and in the layout.
    */
   public void releaseVideoView() {
      if (videoView == null) {
         return;
      }
      videoView.release();
   }

   /**
    * Always stores the value, but applies it to the ad view only while an ad is showing.
    */
   public void setADVolume(float newVolume) {
      adVolume = newVolume;
      if (!isAdShowing()) {
         return;
      }
      if (adView == null) {
         return;
      }
      adView.setVolume(newVolume);
   }

   /**
    * Stored even without an ad view and applied at once when one exists, showing or not.
    */
   public void setAdScaleType(int scaleType) {
      adScaleType = scaleType;
      if (adView == null) {
         return;
      }
      adView.setAdScaleType(scaleType);
   }

   public void setKeepLastFrame(boolean keepLastFrame) {
      LogUtil.logError("PPTVView isKeepLastFrame =" + keepLastFrame);
      if (videoView == null) {
         return;
      }
      videoView.setKeepLastFrame(keepLastFrame);
   }

   /**
    * Set on the manager now; an ad view that already exists gets it only at the next
    * pleaseRequestAd.
    */
   public void setOnPlayerStatusListener(PlayerStatusListener playerStatusListener) {
      LogUtil.logError("PPTVView setOnPlayerStatusListener");
      statusListener = playerStatusListener;
      if (videoView == null) {
         return;
      }
      videoView.getmVideoViewManager().setStatusListener(playerStatusListener);
   }

   /**
    * Stored even without a video view, so getVolume reflects the last request.
    */
   public void setVolume(float newVolume) {
      LogUtil.logError("PPTVView setVolume =" + newVolume);
      volume = newVolume;
      if (videoView == null) {
         return;
      }
      videoView.getmVideoViewManager().setVolume(newVolume);
   }

}
