/*
 * Shows a finite list of icons for a pager that pages through a looping index range. Positions are
 * reduced modulo the data count and passed to an inner IconIndicator, which gets the same
 * decorators and mediator. willIndicate must have run with non-empty data before any selection or
 * start-page call, because those calls divide by mDatas.length.
 */
package com.mivaro.service.ebuy.view.tabswitcher.indicator;

import android.content.Context;
import android.widget.HorizontalScrollView;

import com.mivaro.service.ebuy.view.tabswitcher.base.BaseIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.base.TabsSwitcherMediator;
import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;

public class BannerIndicator<D extends IconIndicator.Icon> extends BaseIndicator<Decorators> {

    /** 循环起始索引 */
    private static final int LOOP_START_INDEX = Integer.MAX_VALUE / 1024;

    /** 图标标签指示器 */
    private IconIndicator<D> mStubIndicator = new IconIndicator<D>();

    /** 原始数据 */
    private D[] mDatas;

    @Override
    public BannerIndicator<D> setDecorators(Decorators indicatorDecorators) {
        super.setDecorators(indicatorDecorators);
        mStubIndicator.setDecorators(indicatorDecorators);
        return this;
    }

    @Override
    public void setTabsMediator(TabsSwitcherMediator tabsMediator) {
        super.setTabsMediator(tabsMediator);
        mStubIndicator.setTabsMediator(tabsMediator);
    }

    public BannerIndicator<D> willIndicate(HorizontalScrollView horizontalScrollView, D... images) {
        // Null or empty input is ignored, and any earlier data is kept.
        if(images != null && images.length > 0) {
            mDatas = images;
            mStubIndicator.willIndicate(horizontalScrollView, mDatas);
        }
        return this;
    }

    @Override
    public void onCursorChanged(int selectedPosition, int position) {

    }

    @Override
    public void onTabSelected(int position) {
        mStubIndicator.onTabSelected(position % mDatas.length);
    }

    @Override
    public void onTabUnSelected(int position) {
        mStubIndicator.onTabUnSelected(position % mDatas.length);
    }

    @Override
    protected void setStartPager(int startPage) {
        // Rounds the loop base down to a multiple of the data count, so the start maps back to
        // startPage. With 3 items the base is 2097150, and page 1 becomes 2097151, which is 1
        // modulo 3.
        int loopstartPage = LOOP_START_INDEX / mDatas.length * mDatas.length;
        mTabsSwitcherMediator.onTabChanged(loopstartPage + startPage);
    }

    @Override
    protected Decorators getDefaultDecorators(Context context) {
        return new Decorators(context);
    }
}
