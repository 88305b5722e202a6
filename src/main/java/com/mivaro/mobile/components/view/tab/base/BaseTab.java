/*
 * Keeps the current and previous index into a list of pages. updateUi hides and unselects the old
 * page, then shows and selects the new one, so setOnTabSelectedCallback must run before switching
 * to any nonnegative index.
 */
package com.mivaro.mobile.components.view.tab.base;

import java.util.ArrayList;

public abstract class BaseTab<Page extends OnPageChangedCallback> {
    protected OnTabSelectedCallback mOnTabSelectedCallback;
    protected int mCurrentIndex = -1;
    protected int mPreiveIndex = -1;
    protected ArrayList<Page> mPageList = new ArrayList<Page>();

    public void setOnTabSelectedCallback(OnTabSelectedCallback callback) {
        mOnTabSelectedCallback = callback;
    }

    protected void updateUi(int index) {
        if (index == mCurrentIndex) {
            return;
        }

        mPreiveIndex = mCurrentIndex;
        mCurrentIndex = index;

        if (mPreiveIndex >= 0) {
            mPageList.get(mPreiveIndex).onPageHide();
            mOnTabSelectedCallback.onTabUnSelected(mPreiveIndex);
        }

        if (mCurrentIndex >= 0) {
            mPageList.get(mCurrentIndex).onPageShow();
            mOnTabSelectedCallback.onTabSelected(mCurrentIndex);
        }
    }

    /**
     * Swaps the current and previous indexes, so two calls toggle back: current 2 and previous 0
     * become current 0 and previous 2. If both are still -1, nothing happens, because updateUi
     * ignores a repeat of the current index.
     */
    public void rollback() {
        updateUi(mPreiveIndex);
    }
}
