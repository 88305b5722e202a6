/*
 * Stores audio listening records in the database through the DAO that the application provides,
 * keyed by program id. One instance is created lazily with double-checked locking on a volatile
 * field. insert overwrites any row with the same key, and remove and removeAll delete by that key.
 * load delivers the records newest first and trims the table to the newest 100. Results go to the
 * callback on the calling thread, which is the handler thread when HistoryManager calls in.
 */
package com.mivaro.aiheadset.playhistory.manager;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.db.AudioHistoryBeanDao;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频历史数据存储类，用于操作数据库
 */
class AudioHistoryStore implements HistoryStore<AudioHistoryBean> {

    private static volatile HistoryStore instance;

    private AudioHistoryBeanDao dao;
    /**
     * Highest number of audio records that load keeps; older ones are deleted during load, not at
     * insert time.
     */
    private final int maxCount = 100;

    private AudioHistoryStore() {
        dao = HeadsetApplication.getAppInstance().getDao().getAudioHistoryBeanDao();
    }

    /**
     * The volatile field with the second null check inside the lock keeps concurrent first calls
     * from building two instances.
     */
    static HistoryStore getInstance() {
        if (instance == null) {
            synchronized (AudioHistoryStore.class) {
                if (instance == null) {
                    instance = new AudioHistoryStore();
                }
            }
        }
        return instance;
    }

    /**
     * 插入一条收听记录
     */
    @Override
    public void insert(AudioHistoryBean bean) {
        // insertOrReplace lets a program heard again overwrite its row instead of adding a
        // duplicate.
        dao.insertOrReplace(bean);
    }

    /**
     * 删除一处收听记录
     */
    @Override
    public void remove(AudioHistoryBean bean) {
        // Only the program id of the bean is used, so a bean with just the id set is enough to
        // delete.
        dao.deleteByKey(bean.getProgramId());
    }

    @Override
    public void removeAll(List<AudioHistoryBean> bean) {
        for (AudioHistoryBean item : bean) {
            remove(item);
        }
    }

    /**
     * 加载所有收听记录，超过最大条数时主动修剪
     */
    @Override
    public void load(HistoryManager.HistoryCallback<AudioHistoryBean> callback) {
        if (callback == null) return;
        // Sorting by time, newest first, puts the rows to keep at the front of the list.
        List<AudioHistoryBean> beans = dao.queryBuilder().orderDesc(AudioHistoryBeanDao.Properties.time).list();
        if (beans != null && beans.size() > 0) {
            if (beans.size() > maxCount) {
                // With 130 rows, indexes 100 to 129, the 30 oldest, are deleted and indexes 0 to
                // 99 are delivered. The delivered list is a subList view of beans.
                removeAll(beans.subList(maxCount, beans.size()));
                callback.onLoaded(beans.subList(0, maxCount));
            } else {
                callback.onLoaded(beans);
            }
        } else {
            callback.onEmpty();
        }
    }

    /**
     * 加载指定id的收听记录
     */
    @Override
    public void loadById(int id, HistoryManager.HistoryCallback<AudioHistoryBean> callback) {
        // A null callback returns before querying, so nothing is read.
        if (callback == null) return;
        List<AudioHistoryBean> beans = new ArrayList<>();
        AudioHistoryBean bean = dao.queryBuilder()
                .where(AudioHistoryBeanDao.Properties.programId.eq(id)).unique();
        // Wraps the single match in a list so the same onLoaded callback serves both load and
        // loadById; no match gives onEmpty.
        if (bean != null)
            beans.add(bean);
        if (beans.size() > 0) {
            callback.onLoaded(beans);
        } else {
            callback.onEmpty();
        }
    }

}
