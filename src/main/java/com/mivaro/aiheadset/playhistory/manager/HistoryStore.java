/*
 * Storage operations for one record type, which HistoryManager calls from its handler thread.
 */
package com.mivaro.aiheadset.playhistory.manager;

import java.util.List;

public interface HistoryStore<T> {

    void insert(T t);

    void remove(T t);

    void removeAll(List<T> t);

    void load(HistoryManager.HistoryCallback<T> callback);

    void loadById(int id, HistoryManager.HistoryCallback<T> callback);

}
