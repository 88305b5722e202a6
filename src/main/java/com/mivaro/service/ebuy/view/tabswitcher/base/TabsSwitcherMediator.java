package com.mivaro.service.ebuy.view.tabswitcher.base;

import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;

/**
 * 整个 Mediator 的目的：
 * 1.将 Switcher 和 Indicator 联合起来，保存 Indicator 和 Switcher 之间的依赖关系
 * 2.处理 Indicator 和 Switcher 之间的配合，提供接口供外界操作
 * 同时提供给 Switcher 更新 Indicator 的接口
 */

public class TabsSwitcherMediator {

    /**
     * Both indices start at -1, meaning nothing is selected, so the first switch passes preIndex
     * -1.
     */
    private int mCurrentIndex = -1;
    private int mPreiveIndex = -1;

    private BaseIndicator<? extends Decorators> mIndicator;
    private BaseSwitcher<? extends OnPageChangedCallback> mSwitcher;

    private boolean mEnabled = true;

    private TabsSwitcherMediator() {
    }

    /**
     * 通过具体的 Indicator 以及 Switcher 构建出来的 Mediator
     *
     * @param indicator
     * @param switcher
     * @param startPager
     * @return
     */
    public static TabsSwitcherMediator createTabsSwitcher(BaseIndicator<? extends Decorators> indicator, BaseSwitcher<? extends OnPageChangedCallback> switcher, int startPager) {
        TabsSwitcherMediator mediator = new TabsSwitcherMediator();
        mediator.mIndicator = indicator;
        mediator.mSwitcher = switcher;
        // Both sides get the mediator before setStartPager runs, so any callback from the start
        // call finds it set.
        indicator.setTabsMediator(mediator);
        switcher.setTabsMediator(mediator);
        indicator.setStartPager(startPager);
        return mediator;
    }

    /**
     * 该方法被 Indicator 所调用，用以切换页面并更新 Indicator
     *
     * @param index
     */
    public void onTabChanged(int index) {
        // Selecting the current index again does nothing. While disabled, taps are dropped and the
        // indices stay unchanged.
        if (mEnabled && updateIndex(index)) {
            mSwitcher.updatePage(mPreiveIndex, mCurrentIndex);
            mSwitcher.showCurrentPager(mPreiveIndex, mCurrentIndex);
            mIndicator.updateTab(mPreiveIndex, mCurrentIndex);
            // With a ViewPager the cursor follows onPageScrolled instead.
            if (!mSwitcher.isUsingViewPager()) {
                mIndicator.updateCursor(mPreiveIndex, mCurrentIndex);
            }
        }
    }

    /**
     * 该方法用以供 ViewPager 更新 Indicator 的显示
     *
     * @param position
     * @param positionOffset
     */
    public void onPageScrolled(final int position, final float positionOffset) {
        if (mEnabled) {
            mIndicator.onPageScrolled(position, positionOffset);
        }
    }

    public void rollback() {
        // Swaps back to the previous index. For example, current 2 and previous 0 become current 0
        // and previous 2, so calling it twice returns to 2.
        onTabChanged(mPreiveIndex);
    }

    public void setEnabled(final boolean enabled) {
        this.mEnabled = enabled;
    }

    private boolean updateIndex(int index) {
        if (index == mCurrentIndex) {
            return false;
        } else {
            mPreiveIndex = mCurrentIndex;
            mCurrentIndex = index;
            return true;
        }
    }


}
