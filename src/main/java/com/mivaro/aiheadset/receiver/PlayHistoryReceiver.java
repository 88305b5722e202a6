/*
 * Saves the item being played to play history when an insert broadcast arrives. onReceive unpacks
 * the item, playback position and program index from a nested bundle. insertPlayHistory then maps
 * the item by audio type to a music record or a program record and hands it to HistoryManager.
 * Music records keep no position, while program records keep position, index, total count and
 * sort; the last two are derived from the item id. Items of other types are not saved.
 */
package com.mivaro.aiheadset.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.playhistory.manager.HistoryManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.util.AudioUrlFactory;

/**
 * 播放历史模块 接收插入播放历史的请求，保存当前播放条目
 */
public class PlayHistoryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        LogUtils.debug("PlayHistoryReceiver receive action " + action);
        switch (action) {
            case "com.mivaro.aiheadset.action.ACTION_INSERT_PLAY_HISTORY":
                // The payload sits in a Bundle extra named bundle, not directly in the intent
                // extras. Missing int keys read as 0.
                Bundle bundle = intent.getBundleExtra("bundle");
                AudioItem audioItem = bundle.getParcelable("AudioItem");
                int curPos = bundle.getInt("currPosition");
                int index = bundle.getInt("programIndex");

                // Nothing is saved when the bundle carries no AudioItem.
                if (audioItem != null) {
                    LogUtils.debug("Insert " + audioItem.getTitle() + " with index " + index + " position " + curPos);
                    insertPlayHistory(audioItem, curPos, index);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Each record is stamped with the current wall-clock time and the enum name of the type, then
     * saved through HistoryManager's singleton.
     */
    private void insertPlayHistory(AudioItem audioItem, int curPostion, int programIndex) {
        AudioType audioType = audioItem.getType();
        switch (audioType) {
            case TYPE_MUSIC:
                MusicHistoryBean bean = new MusicHistoryBean();
                // Music ids must be decimal integer strings; for example, "1024" becomes song id
                // 1024. curPostion and programIndex are not stored for music.
                bean.setSongId(Integer.parseInt(audioItem.getId()));
                bean.setAlbum(audioItem.getAlbum());
                bean.setAuthor(audioItem.getArtist());
                bean.setImageUrl(audioItem.getImageUrl());
                bean.setSongName(audioItem.getTitle());
                bean.setType(audioItem.getType().name());
                bean.setTime(System.currentTimeMillis());
                HistoryManager.getInstance().save(bean);
                break;
            case TYPE_QT_FM:
                AudioHistoryBean audioHistoryBeanQTFm = new AudioHistoryBean();
                // Program id, total count and sort are all derived from the item id by
                // AudioUrlFactory rather than read from AudioItem fields.
                audioHistoryBeanQTFm.setProgramId(AudioUrlFactory.getProgramId(audioItem.getId()));
                audioHistoryBeanQTFm.setCurChannelTitle(audioItem.getAlbum());
                audioHistoryBeanQTFm.setProgramTitle(audioItem.getTitle());
                audioHistoryBeanQTFm.setImageUrl(audioItem.getImageUrl());
                audioHistoryBeanQTFm.setTotalCount(AudioUrlFactory.getTotalCount(audioItem.getId()));
                // Stores the position and program index exactly as they came in the bundle.
                audioHistoryBeanQTFm.setCurPosition(curPostion);
                audioHistoryBeanQTFm.setCurIndex(programIndex);
                audioHistoryBeanQTFm.setSort(AudioUrlFactory.getSort(audioItem.getId()));
                audioHistoryBeanQTFm.setType(audioItem.getType().name());
                audioHistoryBeanQTFm.setTime(System.currentTimeMillis());
                HistoryManager.getInstance().save(audioHistoryBeanQTFm);
                break;
            case TYPE_THIRD_URL:
                AudioHistoryBean audioHistoryBeanThirdUrl = new AudioHistoryBean();
                // Builds the same record as the QT_FM case, but decodes the id with the Third
                // variants of the AudioUrlFactory helpers.
                audioHistoryBeanThirdUrl.setProgramId(AudioUrlFactory.getThirdProgramId(audioItem.getId()));
                audioHistoryBeanThirdUrl.setCurChannelTitle(audioItem.getAlbum());
                audioHistoryBeanThirdUrl.setProgramTitle(audioItem.getTitle());
                audioHistoryBeanThirdUrl.setImageUrl(audioItem.getImageUrl());
                audioHistoryBeanThirdUrl.setTotalCount(AudioUrlFactory.getThirdTotalCount(audioItem.getId()));
                audioHistoryBeanThirdUrl.setCurPosition(curPostion);
                audioHistoryBeanThirdUrl.setCurIndex(programIndex);
                audioHistoryBeanThirdUrl.setSort(AudioUrlFactory.getThirdSort(audioItem.getId()));
                audioHistoryBeanThirdUrl.setType(audioItem.getType().name());
                audioHistoryBeanThirdUrl.setTime(System.currentTimeMillis());
                HistoryManager.getInstance().save(audioHistoryBeanThirdUrl);
                break;
            // Items of unlisted types are dropped without a history entry.
            default:
                break;
        }
    }
}
