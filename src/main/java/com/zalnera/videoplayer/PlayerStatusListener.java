/*
 * Callbacks through which the player reports ad and video events to the app: ad start, finish,
 * size, clicks and countdown; video prepare, play state, seeks, buffering, progress, errors and
 * statistics.
 */
package com.zalnera.videoplayer;

import java.util.Map;

public interface PlayerStatusListener
{
  public void onAdStarted();
  
  /**
   * PPTVView calls this when it tears down a visible ad before the video starts.
   */
  public void onAdFinished();
  
  public void onAdSizeChanged(int width, int height);
  
  public void onAdHasLink(boolean adHasLink);
  
  public void onAdLoading();
  
  public void onAdCountDown(int currentTime);
  
  public void onAdClick(String url, int control);
  
  
  public void onPrepared();
  
  public void onSizeChanged(int width, int height);
  
  public void onStarted();
  
  public void onPaused();
  
  public void onStoped();
  
  public void onSeekComplete(int position, int controlId);
  
  /**
   * PPTVView passes what=1 with zeros when the network is unavailable before the video starts.
   */
  public void onError(int what, int extra, int controlId);
  
  public void onCompletion();
  
  public void onBufferStart();
  
  public void onBufferEnd();
  
  /**
   * ProgressHandler calls this about once a second, with both values divided by 1000 and
   * truncated.
   */
  public void onProgressUpdate(int pos, int duration);
  
  public void onBufferingUpdate(int controlId);
  
  public void onStatus(int status);
  
  public void onVideoLoop();
  
  public void onSeekStartFromUser();
  
  /**
   * Called after a pause-ad bitmap is placed into the host's image.
   */
  public void onPauseAdView();
  
  public void onPauseAdFinished();
  
  /**
   * AdVastListener passes 1 here when ad materials are ready.
   */
  public void onGetFirstKeyFrame(int time);
  
  public void onStatisticInfo(Map<String, String> info, int controlId);

  /** Shows or hides a loading indicator. */
  public void onLoading(boolean visible);

  public void onAdError(int what, int extra);

  public void onResolutionChanged(int ft);
}
