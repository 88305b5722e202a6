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
        // Non-pause ads always play. A pause ad plays only while the view's play state is 8.
        if (!player.adConfig.getAdType().equals(AdConstants.AdType.PAUSE) || player.videoView.getmPlayState() == 8)
            VastAdController.playAd(player, ad);
    }
}
