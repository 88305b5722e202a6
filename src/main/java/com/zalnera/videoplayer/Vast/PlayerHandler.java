/*
 * Handler on the given looper. It passes message code 1000, with the VastAdManager and its
 * countDownHandler, to VastAdManager.handleCountDown, and other codes reach only the base Handler.
 */
package com.zalnera.videoplayer.Vast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PlayerHandler extends Handler
{
	final VastAdManager player;

    PlayerHandler(VastAdManager vastmanager, Looper looper)
    {
        super(looper);
    	player = vastmanager;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        if(message.what == 1000)
        {
        	VastAdManager.handleCountDown(player, player.countDownHandler, message);
        }
    }
}
