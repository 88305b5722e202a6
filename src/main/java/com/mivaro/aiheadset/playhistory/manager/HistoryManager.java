/*
 * Moves history database work onto one dedicated HandlerThread, so save, saveAll and load return
 * without waiting. Each call posts a Message: what 1 inserts one record, what 2 removes a list or
 * a single record, and what 3 loads all records or one by id. The handler chooses the store from
 * the record's runtime class, or for loads from the callback's generic type argument. Callbacks
 * run on that handler thread, not the caller's, and records of unknown types are logged and
 * dropped.
 */
package com.mivaro.aiheadset.playhistory.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.playhistory.bean.RadioHistoryBean;
import com.mivaro.aiheadset.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * 历史播放记录管理器，保存与加载收听记录
 */
public class HistoryManager {

    private static volatile HistoryManager instance;
    /**
     * The single worker thread runs messages in posting order, so a save posted before a load is
     * applied before that load runs.
     */
    private HandlerThread thread = new HandlerThread("com.mivaro.thread.HistoryManager");
    private HistoryHandler handler;

    /**
     * The thread must be started before getLooper, which waits until its looper exists; the
     * handler is bound to that looper.
     */
    private HistoryManager() {
        thread.start();
        handler = new HistoryHandler(this, thread.getLooper());
    }

    public static HistoryManager getInstance() {
        if (instance == null) {
            synchronized (HistoryManager.class) {
                if (instance == null) {
                    instance = new HistoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存一条收听记录到数据库
     */
    public <T> void save(T t) {
        // The record itself travels as msg.obj; its class later chooses the store.
        Message.obtain(handler, 1, t).sendToTarget();
    }

    /**
     * 批量删除收听记录
     */
    public <T> void saveAll(List<T> t) {
        // The list is posted under what 2, which the handler sends to removeAll, so these records
        // are deleted from their store.
        Message.obtain(handler, 2, t).sendToTarget();
    }

    /**
     * 加载收听记录
     */
    public <T> void load(HistoryCallback<T> callback) {
        // arg1 stays 0, which the handler reads as "load everything".
        Message.obtain(handler, 3, callback).sendToTarget();
    }

    /**
     * 通过id加载收听记录
     */
    public <T> void loadById(long id, HistoryCallback<T> callback) {
        // The id is cast to int and carried in arg1, so loadById(0, cb) behaves like load. Ids
        // beyond the int range are truncated before the lookup.
        Message.obtain(handler, 3, (int) id, 0, callback).sendToTarget();
    }

    /**
     * Compares simple class names only and returns null for any other type after logging, so
     * callers must check for null.
     */
    private HistoryStore storeFor(Class clazz) {
        String clazzName = clazz.getSimpleName();
        if (AudioHistoryBean.class.getSimpleName().equals(clazzName)) {
            return AudioHistoryStore.getInstance();
        } else if (MusicHistoryBean.class.getSimpleName().equals(clazzName)) {
            return MusicHistoryStore.getInstance();
        } else if (RadioHistoryBean.class.getSimpleName().equals(clazzName)) {
            return RadioHistoryStore.getInstance();
        } else {
            LogUtils.error("不支持的类型");
            return null;
        }
    }

    /**
     * Called on the history handler thread with the records found, or onEmpty when none match.
     */
    public interface HistoryCallback<S> {

        void onLoaded(List<S> t);

        void onEmpty();

    }

    private static class HistoryHandler extends Handler {

        private WeakReference<HistoryManager> owner;

        public HistoryHandler(HistoryManager owner, Looper looper) {
            super(looper);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            HistoryManager owner = this.owner.get();
            // If the owner has been collected, the message is dropped without a callback.
            if (owner == null) return;
            switch (msg.what) {
                case 1:
                    HistoryStore store = owner.storeFor(msg.obj.getClass());
                    if (store != null) store.insert(msg.obj);
                    break;
                case 2:
                    if (msg.obj instanceof List) {
                        // An empty list is ignored. Otherwise the first element's class picks one
                        // store for the whole list.
                        if (((List) msg.obj).isEmpty()) break;
                        HistoryStore store1 = owner.storeFor(((List) msg.obj).get(0).getClass());
                        if (store1 != null) store1.removeAll((List<Object>) msg.obj);
                    } else {
                        HistoryStore store2 = owner.storeFor(msg.obj.getClass());
                        if (store2 != null) store2.remove(msg.obj);
                    }
                    break;
                case 3:
                    // 从回调接口的泛型参数取得记录类型
                    ParameterizedType parameterizedType = (ParameterizedType)
                            msg.obj.getClass().getGenericInterfaces()[0];
                    // This works only when the callback's class directly lists a parameterized
                    // HistoryCallback as its first interface, e.g. new
                    // HistoryCallback<AudioHistoryBean>() { ... }. Otherwise the cast throws on
                    // the handler thread.
                    Class clazz = (Class) parameterizedType.getActualTypeArguments()[0];
                    HistoryStore store3 = owner.storeFor(clazz);
                    if (store3 != null) {
                        // A nonzero arg1 comes from loadById; zero means a full load.
                        if (msg.arg1 != 0)
                            store3.loadById(msg.arg1, (HistoryCallback) msg.obj);
                        else store3.load((HistoryCallback) msg.obj);
                    }
                    break;
            }
        }
    }
}
