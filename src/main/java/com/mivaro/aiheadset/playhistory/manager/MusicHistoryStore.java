/*
 * Stores music listening records in the database through the application's DAO, keyed by song id.
 * There is one lazily created instance, built with double-checked locking on a volatile field.
 * Writing a song already present overwrites its row, and removals delete by song id. load returns
 * the records newest first, keeps at most 200 and deletes the older rows beyond that cap. Results
 * go to the callback on the calling thread, which is HistoryManager's handler thread when it calls
 * in.
 */
package com.mivaro.aiheadset.playhistory.manager;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.db.MusicHistoryBeanDao;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;

import java.util.ArrayList;
import java.util.List;

class MusicHistoryStore implements HistoryStore<MusicHistoryBean> {


    private static volatile HistoryStore instance;

    private MusicHistoryBeanDao dao;
    /**
     * The music cap is 200, twice the audio and radio caps, and is enforced only while loading.
     */
    private final int maxCount = 200;

    private MusicHistoryStore() {
        dao = HeadsetApplication.getAppInstance().getDao().getMusicHistoryBeanDao();
    }

    /**
     * The second null check inside the lock stops two threads racing on the first call from each
     * creating a store.
     */
    static HistoryStore getInstance() {
        if (instance == null) {
            synchronized (MusicHistoryStore.class) {
                if (instance == null) {
                    instance = new MusicHistoryStore();
                }
            }
        }
        return instance;
    }

    /**
     * 插入一条收听记录
     */
    @Override
    public void insert(MusicHistoryBean bean) {
        // A song played again replaces its earlier row, keyed by song id, instead of being stored
        // twice.
        dao.insertOrReplace(bean);
    }

    /**
     * 删除一条收听记录
     */
    @Override
    public void remove(MusicHistoryBean bean) {
        // Deletion uses only the song id, so other fields of the bean do not matter.
        dao.deleteByKey(bean.getSongId());
    }

    @Override
    public void removeAll(List<MusicHistoryBean> bean) {
        for (MusicHistoryBean item : bean) {
            remove(item);
        }
    }

    /**
     * 加载所有收听记录，若超过最大条数，则主动删除多余条数
     */
    @Override
    public void load(HistoryManager.HistoryCallback<MusicHistoryBean> callback) {
        if (callback == null) return;
        // Ordering by time, newest first, keeps the newest records at low indexes for the trim
        // below.
        List<MusicHistoryBean> beans = dao.queryBuilder().orderDesc(MusicHistoryBeanDao.Properties.time).list();
        if (beans != null && beans.size() > 0) {
            if (beans.size() > maxCount) {
                // With 250 rows, the 50 oldest at indexes 200 to 249 are deleted and indexes 0 to
                // 199 go to the callback as a subList view.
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
     * 加载指定id的历史收听记录
     */
    @Override
    public void loadById(int id, HistoryManager.HistoryCallback<MusicHistoryBean> callback) {
        // Nothing is queried when no callback is given, since there would be no one to report to.
        if (callback == null) return;
        List<MusicHistoryBean> beans = new ArrayList<>();
        MusicHistoryBean bean = dao.queryBuilder()
                .where(MusicHistoryBeanDao.Properties.songId.eq(id)).unique();
        // A missing song leaves the list empty, which leads to onEmpty rather than an empty
        // onLoaded.
        if (bean != null)
            beans.add(bean);
        if (beans.size() > 0) {
            callback.onLoaded(beans);
        } else {
            callback.onEmpty();
        }
    }

}
