/*
 * Keeps one player settings row per user in the PlayerConfigLocal table, found by MyUserId, with
 * "-1" used when DBConstants.userId is empty. saveOrUpdateModel is the only method that inserts
 * that row. The narrower update methods return without writing when the row is absent, so it must
 * run first for their changes to stick. Lookups use greenDAO's unique(), which expects at most one
 * row per user. None of these methods catch exceptions, so database errors reach the caller.
 */
package com.mivaro.smarthome.commonlib.db.manager;

import android.text.TextUtils;

import com.mivaro.smarthome.commonlib.DBConstants;
import com.mivaro.smarthome.commonlib.db.BaseDBManageUtils;
import com.mivaro.smarthome.commonlib.db.PlayerConfigLocalDao;
import com.mivaro.smarthome.commonlib.db.model.PlayerConfigLocal;
import com.mivaro.smarthome.utils.AppContextHolder;

public class PlayerConfigManager {
    private static final String LOG_TAG = PlayerConfigManager.class.getSimpleName();


    private static class SingletonClassInstance {
        private static final PlayerConfigManager instance = new PlayerConfigManager();
    }

    public static PlayerConfigManager getSingleton() {
        return SingletonClassInstance.instance;
    }

    private PlayerConfigManager() {

    }


    /**
     * Upserts the current user's player type, channel, page and offset. An existing row keeps its
     * time, play id, url and mode, and its _id is returned. A new row gets time 0 and an empty
     * play id and url, leaves mode as the entity's default, and returns the id produced by insert.
     */
    public long saveOrUpdateModel(int playType, int clickPageNum, int offset, int channelId) {

        String myUserId = DBConstants.userId;
        if(TextUtils.isEmpty(myUserId)){
            myUserId = "-1";
        }

        PlayerConfigLocal currentModel = BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getPlayerConfigLocalDao()
                .queryBuilder()
                .where(PlayerConfigLocalDao.Properties.MyUserId.eq(myUserId))
                .unique();
        // Rewrites the four fields on the loaded entity and updates it by its key, so no second
        // row is created for the same user.
        if(currentModel != null){
            currentModel.setPlayerType(playType);
            currentModel.setChannelId(channelId);
            currentModel.setClickPage(clickPageNum);
            currentModel.setOffset(offset);
            BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getPlayerConfigLocalDao()
                    .update(currentModel);

            return currentModel.get_id();
        }else {
            currentModel = new PlayerConfigLocal();
            currentModel.setPlayerType(playType);
            currentModel.setChannelId(channelId);
            currentModel.setClickPage(clickPageNum);
            currentModel.setOffset(offset);

            currentModel.setTime(0);
            currentModel.setPlayId("");
            currentModel.setMyUserId(myUserId);
            currentModel.setUrl("");


            return BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getPlayerConfigLocalDao()
                    .insert(currentModel);
        }

    }

    /**
     * 更新点击页和偏移量
     */
    public void updateClickPageAndOffset(int clickPageNum, int offset) {
        String myUserId = DBConstants.userId;
        if(TextUtils.isEmpty(myUserId)){
            myUserId = "-1";
        }

        PlayerConfigLocal currentModel = BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getPlayerConfigLocalDao()
                .queryBuilder()
                .where(PlayerConfigLocalDao.Properties.MyUserId.eq(myUserId))
                .unique();
        // Nothing is written until saveOrUpdateModel has created the row; fields other than page
        // and offset are kept as stored.
        if(currentModel == null){
            return;
        }
        currentModel.setClickPage(clickPageNum);
        currentModel.setOffset(offset);
        BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getPlayerConfigLocalDao()
                .update(currentModel);
    }



    /**
     * 更新播放ID和地址
     */
    public void updatePlayIdAndUrl(String movieId, String url) {
        String myUserId = DBConstants.userId;
        if(TextUtils.isEmpty(myUserId)){
            myUserId = "-1";
        }

        PlayerConfigLocal currentModel = BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getPlayerConfigLocalDao()
                .queryBuilder()
                .where(PlayerConfigLocalDao.Properties.MyUserId.eq(myUserId))
                .unique();
        // Same guard: the play id and url are written only onto an existing row.
        if(currentModel == null){
            return;
        }
        currentModel.setPlayId(movieId);
        currentModel.setUrl(url);
        BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getPlayerConfigLocalDao()
                .update(currentModel);
    }

    /**
     * 更新循环播放模式
     */
    public void updateLoopModel(int looperModel) {
        String myUserId = DBConstants.userId;
        if(TextUtils.isEmpty(myUserId)){
            myUserId = "-1";
        }

        PlayerConfigLocal currentModel = BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getPlayerConfigLocalDao()
                .queryBuilder()
                .where(PlayerConfigLocalDao.Properties.MyUserId.eq(myUserId))
                .unique();
        if(currentModel == null){
            return;
        }
        // Mode is set only here; a row fresh from saveOrUpdateModel keeps the entity's default
        // mode until this runs.
        currentModel.setMode(looperModel);
        BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getPlayerConfigLocalDao()
                .update(currentModel);
    }


    /**
     * Returns null when the user has no row yet, so callers must handle that case.
     */
    public PlayerConfigLocal getPlayConfig() {
        String myUserId = DBConstants.userId;
        if(TextUtils.isEmpty(myUserId)){
            myUserId = "-1";
        }

        PlayerConfigLocal currentModel = BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getPlayerConfigLocalDao()
                .queryBuilder()
                .where(PlayerConfigLocalDao.Properties.MyUserId.eq(myUserId))
                .unique();
        return currentModel;
    }


    public int getPlayLooperModel() {
        String myUserId = DBConstants.userId;
        if(TextUtils.isEmpty(myUserId)){
            myUserId = "-1";
        }

        PlayerConfigLocal currentModel = BaseDBManageUtils.getDaoSession(AppContextHolder.getInstance().getContext()).getPlayerConfigLocalDao()
                .queryBuilder()
                .where(PlayerConfigLocalDao.Properties.MyUserId.eq(myUserId))
                .unique();
        // With no row yet, 0 is returned in place of a stored loop mode.
        return currentModel != null?currentModel.getMode():0;
    }
}
