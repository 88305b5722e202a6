package com.mivaro.mobile.components.view.tab.pager;

import android.view.View;

import com.mivaro.mobile.components.view.tab.base.OnPageChangedCallback;

/**
 * A tab page made of one layout.
 */
public abstract class LayoutPager implements OnPageChangedCallback {

    private final View mContentView;

    public LayoutPager(View contentView) {
        mContentView = contentView;
    }

    /**
     * The same view is returned every time, so the pager adds and removes this one view.
     */
    public View getContentView() {
        return mContentView;
    }
}
