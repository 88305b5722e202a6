/*
 * Drives two tabs with one image button, which opens whichever tab was last unselected. It starts
 * pointing at index 1. Each time a tab is unselected, the button is rewired to that index and
 * colored by it: blue for 0, red otherwise.
 */
package com.mivaro.mobile.components.view.tab.indicator;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.mivaro.mobile.components.view.tab.base.BaseTab;
import com.mivaro.mobile.components.view.tab.base.BaseTabIndicator;
import com.mivaro.mobile.components.view.tab.base.OnPageChangedCallback;

/**
 * 标签指示控件
 *
 */
public class ToggleIndicator extends BaseTabIndicator {
    private ImageView mToggleButton;

    public ToggleIndicator(BaseTab<? extends OnPageChangedCallback> adapter) {
        super(adapter);
    }

    public void bindIndicator(Activity activity, int toggleButtonId) {
        // The view with this id must be an ImageView, or the cast fails.
        mToggleButton = (ImageView) activity.findViewById(toggleButtonId);
        mToggleButton.setOnClickListener(new TabClickListener(1));
    }

    @Override
    public void onTabSelected(int index) {

    }

    @Override
    public void onTabUnSelected(int index) {
        mToggleButton.setOnClickListener(new TabClickListener(index));
        mToggleButton.setImageDrawable(new ColorDrawable(index == 0 ? Color.BLUE : Color.RED));
    }
}
