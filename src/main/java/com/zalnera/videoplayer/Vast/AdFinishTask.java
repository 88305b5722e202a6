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
        // Stops the ad and cancels the scheduler before any listener runs. onAdComplete fires only
        // for video ads with completed set.
        VastAdController.stopAd(player);
        player.adScheduler.cancel();
        if (player.adConfig.getAdType().equals(AdConstants.AdType.VIDEO))
        {
            if (player.playerAdListener != null)
                player.playerAdListener.onAdFinished();
            if (player.adCallback != null && completed)
                player.adCallback.onAdComplete();
        } else
        if (player.adConfig.getAdType().equals(AdConstants.AdType.PAUSE) && player.playerAdListener != null)
            player.playerAdListener.onPauseAdFinished();
    }
}
