/*
 * Callbacks an ad view uses to ask its host for an ad, for the video, or for end-of-ad handling.
 */
package com.zalnera.videoplayer;

public interface AdEventListener
{
  public void pleaseRequestAd();
  
  public void pleasePlayVideo();
  
  public void onAdLast5Second();
}
