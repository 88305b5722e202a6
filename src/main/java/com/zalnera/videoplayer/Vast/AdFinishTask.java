/*
 * Runnable that ends the current ad on a VastAdController. It saves the last watch time and
 * destroys the ad through the scheduler, then notifies listeners according to the config url,
 * AD_ID_300001 or AD_ID_300003.
 */
package com.zalnera.videoplayer.Vast;

final class AdFinishTask implements Runnable
{
	final VastAdController player;
	final boolean completed;
    AdFinishTask(VastAdController vastadcontroller, boolean flag)
    {
        player = vastadcontroller;
        completed = flag;
    }
    

    @Override
    public final void run()
    {
        player.saveLastAdWatchTime();
        player.adScheduler.destroyAd();
        if (player.adConfig.getUrl().equals(AdConstants.AdTypeIds.AD_ID_300001))
        {
            if (player.playerAdListener != null)
                player.playerAdListener.onAdFinished();
            // onAdPreparing runs only for a task built with completed true, while onAdFinished
            // runs either way.
            if (player.adCallback != null && completed)
                player.adCallback.onAdPreparing();
        } else
        if (player.adConfig.getUrl().equals(AdConstants.AdTypeIds.AD_ID_300003) && player.playerAdListener != null)
            player.playerAdListener.onPauseAdFinished();
    }
}
