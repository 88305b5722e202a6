/*
 * Callbacks raised while ads load and play: info and per-material load results, countdown ticks,
 * progress and the end of the ad run. VastAdController implements them and forwards most of them
 * to its own listeners.
 */
package com.zalnera.videoplayer.Vast;

import java.util.ArrayList;

public interface AdEventListener {
  public void onAdLoading();

  public void onAdInfosLoadSuccess(ArrayList<VastAdInfo> streamAdiList);

  public void onAdFinished(boolean complete);

  public void onMaterialLoadSucceed(int index, boolean isBackupAd, VastAdInfo adInfo);

  public void onAdTick(int duration, int currentPosition);

  public void onAdProgress(long position);

  public void onAdLoadFailed();

  public void onMaterialLoadFail(int index, boolean isBackupAd, VastAdInfo adInfo);

  public void onAdPlayed();

  public void onAdStopped();
}
