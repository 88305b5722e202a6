/*
 * Keeps a ViewPager and the tab selection in step in both directions. Pages and pager may be bound
 * in either order, and whichever call comes second attaches the adapter. A swipe calls
 * onPageSelected, which runs updateUi, which moves the pager to that same index.
 */
package com.mivaro.mobile.components.view.tab.tab;

import android.support.v4.view.ViewPager;

import com.mivaro.mobile.components.view.tab.base.BaseTab;
import com.mivaro.mobile.components.view.tab.pager.LayoutPager;

/**
 * @描述 通过ViewPager切换布局的方式展示
 */
public class LayoutViewPagerTab extends BaseTab<LayoutPager> implements ViewPager.OnPageChangeListener {

    private ViewPager mBindViewPager;
    private LayoutViewPagerChangeAdapter mAdapter;

    /**
     * 绑定分页布局
     *
     * @param pager 分页布局(页面布局也为LayoutPager)
     */
    public LayoutViewPagerTab bindLayoutPagers(LayoutPager... pager) {
        if (pager == null || pager.length == 0) {
            return this;
        }

        for (LayoutPager item : pager) {
            mPageList.add(item);
        }

        // Rebuilt on each call over the whole page list, including pages added by earlier calls.
        mAdapter = new LayoutViewPagerChangeAdapter(mPageList);
        if (mBindViewPager != null) {
            mBindViewPager.setAdapter(mAdapter);
        }

        return this;
    }

    /**
     * @param bindViewPager       绑定的viewpager
     */
    public LayoutViewPagerTab bindViewPager(ViewPager bindViewPager, boolean disablePreLoad) {
        this.mBindViewPager = bindViewPager;
        // Covers the case where pages were bound before the pager.
        if (mAdapter != null) mBindViewPager.setAdapter(mAdapter);
        // setOnPageChangeListener holds a single listener, so this replaces any listener set
        // earlier on the pager.
        this.mBindViewPager.setOnPageChangeListener(this);
        return this;
    }

    @Override
    protected void updateUi(int index) {
        super.updateUi(index);
        if (mBindViewPager != null) {
            // Also reached from onPageSelected, where the pager is already showing this index.
            mBindViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Sends swipes through the same path as tab taps.
        updateUi(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
