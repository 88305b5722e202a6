/*
 * Abstract adapter that feeds a list of items to a FlowLayout: subclasses build one view per
 * position in getView, while getCount and getItem read the backing list. A single registered
 * listener is called when notifyDataChanged runs. The selected-position set is handed out as the
 * same object, so callers can change it directly.
 */
package com.mivaro.aiheadset.adapter;

import android.view.View;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.widget.FlowLayout;

import java.util.HashSet;
import java.util.List;

/**
 * Tag列表适配器
 */
public abstract class TagAdapter<T> {

    private List<T> items;
    private OnDataChangedListener listener;
    /**
     * Holds positions, not items; getSelectedPositions returns this set itself, so changes made
     * through it show up here.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();

    public TagAdapter(List<T> items) {
        this.items = items;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public int getCount() {
        // A null list reports zero items, so no position should then be asked of getItem.
        return items == null ? 0 : items.size();
    }

    public void notifyDataChanged() {
        // Does nothing until a listener has been set; only the most recently set listener is
        // called.
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T item);

    public /* wait for override*/ boolean isPreselected(int position, T item) {
        return false;
    }

    public void onSelected(int position, View view) {
        LogUtils.debug("onSelected " + position);
    }

    public void onUnselected(int position, View view) {
        LogUtils.debug("unSelected " + position);
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
