package com.mivaro.mobile.components.view.tab.base;

import android.view.View;

/**
 * The clickable row of a tab set: it follows the tab set's selection, and a click on tab i
 * selects page i.
 */
public abstract class BaseTabIndicator implements OnTabSelectedCallback {

    protected final BaseTab<? extends OnPageChangedCallback> mTab;

    public BaseTabIndicator(BaseTab<? extends OnPageChangedCallback> tab) {
        mTab = tab;
        // Registering in the constructor hands this object to the tab before any subclass
        // constructor body has run.
        tab.setOnTabSelectedCallback(this);
    }

    /** Selects the page of its index when clicked. */
    protected class TabClickListener implements View.OnClickListener {
        private final int mIndex;

        public TabClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            // The index is fixed when the listener is made.
            mTab.updateUi(mIndex);
        }
    }
}
