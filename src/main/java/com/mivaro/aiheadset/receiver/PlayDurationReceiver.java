/*
 * Forwards the duration string from a PLAYER_DURATION broadcast to the statistics manager for
 * recording; other actions are ignored.
 */
package com.mivaro.aiheadset.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.statistic.StatisticManager;

/**
 * 播放统计模块 接收播放时长信息并记录
 */
public class PlayDurationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null && "com.mivaro.aiheadset.action.PLAYER_DURATION".equals(intent.getAction())){
            LogUtils.debug("PlayDurationReceiver  "+intent.getAction());
            // The duration arrives as a string extra and is passed on unparsed. A missing extra
            // yields null.
            String duration = intent.getStringExtra("duration");
            StatisticManager.getInstance().recordPlayDuration(duration);
        }
    }
}
