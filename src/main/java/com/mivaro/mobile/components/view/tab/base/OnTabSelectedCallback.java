package com.mivaro.mobile.components.view.tab.base;

/**
 * Told which tab was left and which was selected.
 */
public interface OnTabSelectedCallback {
    /**
     * index of the tab now selected
     */
    void onTabSelected(int index);

    /**
     * index of the tab just left
     */
    void onTabUnSelected(int index);
}
