/*
 * Runnable whose only job is to call playNextAd on its VastAdController when run.
 */
package com.zalnera.videoplayer.Vast;

final class PlayerUpdateTask implements Runnable
{
    final VastAdController player;

    PlayerUpdateTask(VastAdController vastadcontroller)
    {
        player = vastadcontroller;
    }
    

    @Override
    public final void run()
    {
        player.playNextAd();
    }
}
