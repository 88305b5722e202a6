/*
 * Stores radio listening records in the database through the application's DAO, keyed by channel
 * id. There is a single lazy instance created under double-checked locking on a volatile field.
 * Inserting a channel already stored replaces it, and removals go by channel id. load returns
 * records newest first and trims the table to 100 rows, with the cap written inline rather than
 * kept in a field. Callbacks run on the calling thread, which is HistoryManager's handler thread
 * when it calls in.
 */
package com.mivaro.aiheadset.playhistory.manager;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.db.RadioHistoryBeanDao;
import com.mivaro.aiheadset.playhistory.bean.RadioHistoryBean;

import java.util.ArrayList;
import java.util.List;

class RadioHistoryStore implements HistoryStore<RadioHistoryBean> {

    private static volatile HistoryStore instance;

    private RadioHistoryBeanDao dao;

    private RadioHistoryStore() {
        dao = HeadsetApplication.getAppInstance().getDao().getRadioHistoryBeanDao();
    }

    /**
     * The volatile field and the locked second check give one store even when several threads call
     * this first at once.
     */
    static HistoryStore getInstance() {
        if (instance == null) {
            synchronized (RadioHistoryStore.class) {
                if (instance == null) {
                    instance = new RadioHistoryStore();
                }
            }
        }
        return instance;
    }

    /**
     * 插入一条收听记录
     */
    @Override
    public void insert(RadioHistoryBean bean) {
        // Replacing by key means each channel keeps a single row, overwritten when the channel is
        // played again.
        dao.insertOrReplace(bean);
    }

    /**
     * 删除一条收听记录
     */
    @Override
    public void remove(RadioHistoryBean bean) {
        // Only the channel id is read from the bean to find the row to delete.
        dao.deleteByKey(bean.getChannelId());
    }

    @Override
    public void removeAll(List<RadioHistoryBean> bean) {
        for (RadioHistoryBean item : bean) {
            remove(item);
        }
    }

    /**
     * 加载全部收听记录，超过最大条数，则主动删减多余记录
     */
    @Override
    public void load(HistoryManager.HistoryCallback<RadioHistoryBean> callback) {
        if (callback == null) return;
        // The newest records come first, so everything past index 99 is the oldest part.
        List<RadioHistoryBean> beans = dao.queryBuilder().orderDesc(RadioHistoryBeanDao.Properties.time).list();
        if (beans != null && beans.size() > 0) {
            if (beans.size() > 100) {
                // With 120 rows, the 20 oldest at indexes 100 to 119 are deleted and the first 100
                // go to the callback as a subList view.
                removeAll(beans.subList(100, beans.size()));
                callback.onLoaded(beans.subList(0, 100));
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
    public void loadById(int id, HistoryManager.HistoryCallback<RadioHistoryBean> callback) {
        // A null callback skips the query, because the result would have nowhere to go.
        if (callback == null) return;
        List<RadioHistoryBean> beans = new ArrayList<>();
        RadioHistoryBean bean = dao.queryBuilder()
                .where(RadioHistoryBeanDao.Properties.channelId.eq(id)).unique();
        // No matching channel leaves the list empty, so onEmpty is called instead of onLoaded.
        if (bean != null)
            beans.add(bean);
        if (beans.size() > 0) {
            callback.onLoaded(beans);
        } else {
            callback.onEmpty();
        }
    }

}
