/*
 * Runnable that calls onAdPreparing on the controller's adCallback when run, and does nothing if
 * no callback is set.
 */
package com.zalnera.videoplayer.Vast;

final class ReleaseTask implements Runnable
{
	final VastAdController player;

    ReleaseTask(VastAdController vastadcontroller)
    {
    	player = vastadcontroller;
    }
    

    @Override
    public final void run()
    {
        if (player.adCallback != null)
            player.adCallback.onAdPreparing();
    }
}
