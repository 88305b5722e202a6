/*
 * Callbacks VastAdController sends to the playing view: material and preparation progress, the
 * image for fullscreen ads, position updates and the end of playback.
 */
package com.zalnera.videoplayer.Vast;

import android.graphics.Bitmap;

public interface AdPlaybackListener {
  public void onMaterialLoaded();

  public void onLastAdPrepared();

  public void onAdDownloaded(boolean isAdDownload);

  public void onAdUrlChanged(String url);

  public void showAdImage(Bitmap bitmap);

  public void onAdProgress(long position);

  public void onAdMaterialsReady();

  public void onAdPreparing();

  public void onAdPlayedCallback();
}
