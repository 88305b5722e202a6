/*
 * Runnable that, when run, asks its VastAdController to prepare the given ad.
 */
package com.zalnera.videoplayer.Vast;

final class AdStartTask implements Runnable
{
    final VastAdController player;
    final VastAdInfo ad;

    AdStartTask(VastAdController vastadcontroller, VastAdInfo vastadinfo)
    {
    	player = vastadcontroller;
        ad = vastadinfo;
    }
    

    @Override
    public final void run()
    {
        // Only configs with the AD_ID_300003 url are gated, and they go ahead only while the video
        // view reports play state 8; any other config always goes ahead.
        if (!player.adConfig.getUrl().equals(AdConstants.AdTypeIds.AD_ID_300003) || player.videoView.getmPlayState() == 8)
            player.prepareToPlayAd(ad);
    }
}
