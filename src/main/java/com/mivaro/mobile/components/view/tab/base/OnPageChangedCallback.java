package com.mivaro.mobile.components.view.tab.base;

/**
 * A tab's page: told when its tab is selected (shown) and left (hidden).
 */
public interface OnPageChangedCallback {
    /**
     * Runs each time its tab becomes the selected one.
     */
    void onPageShow();

    /**
     * Runs when its tab stops being selected.
     */
    void onPageHide();
}
