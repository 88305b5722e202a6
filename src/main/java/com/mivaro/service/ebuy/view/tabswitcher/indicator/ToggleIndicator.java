/*
 * Drives a single ImageView as a two-state toggle instead of a row of tabs. willIndicate must run
 * first because every other call uses mToggleButton. onTabUnSelected rebinds the click listener to
 * a TabClickListener for the given index and colours the button opaque blue for index 0 and opaque
 * red otherwise. The cursor and selection callbacks do nothing.
 */
package com.mivaro.service.ebuy.view.tabswitcher.indicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.mivaro.service.ebuy.view.tabswitcher.base.BaseIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;

/**
 * 开关逻辑的TabNavigation
 */
public class ToggleIndicator extends BaseIndicator<Decorators> {
    private ImageView mToggleButton;

    public void willIndicate(Activity activity, int viewId) {
        mToggleButton = ((ImageView) activity.findViewById(viewId));
    }

    @Override
    public void onCursorChanged(int index, int offset) {
    }

    @Override
    public void onTabSelected(int index) {
    }

    @Override
    public void onTabUnSelected(int index) {
        mToggleButton.setOnClickListener(new TabClickListener(index));
        mToggleButton.setImageDrawable(new ColorDrawable(index == 0 ? 0xFF0000FF : 0xFFFF0000));
    }

    /**
     * First binds the listener for startPager, then performClick runs that listener, so the start
     * page is reached through the same path as a user tap.
     */
    @Override
    protected void setStartPager(int startPager) {
        onTabUnSelected(startPager);
        mToggleButton.performClick();
    }

    @Override
    protected Decorators getDefaultDecorators(Context context) {
        return new Decorators(context);
    }
}
