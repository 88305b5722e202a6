/*
 * Banner carousel switcher on a plain ViewPager. Pages are used as given, stored in mPageList and
 * served by a BannerSwitcherAdapter that reports a huge page count. Pager positions can therefore
 * grow far beyond the number of pages, so updatePage folds both indices back into range with a
 * modulo before the base class sees them. showCurrentPager moves the pager with setCurrentItem,
 * and selections go to mTabsSwitcherMediator.
 */
package com.mivaro.service.ebuy.view.tabswitcher.switcher.banner;

import android.support.v4.view.ViewPager;

import com.mivaro.service.ebuy.view.tabswitcher.page.LayoutPage;
import com.mivaro.service.ebuy.view.tabswitcher.switcher.AbstractLayoutSwitcher;

/**
 * 描述：Banner广告栏的页面切换器
 */
public class BannerSwitcher extends AbstractLayoutSwitcher<ViewPager, LayoutPage, LayoutPage> implements
        ViewPager.OnPageChangeListener {

    @Override
    public BannerSwitcher willSwitch(ViewPager viewPager, LayoutPage... pages) {
        // Returns BannerSwitcher so calls can be chained on the concrete type.
        super.willSwitch(viewPager, pages);
        return this;
    }

    @Override
    protected void addPages(ViewPager viewPager, LayoutPage... pages) {
        // Views are not added to the pager here; the adapter attaches them as positions come into
        // view.
        mContainer = viewPager;
        for (LayoutPage stubPage : pages) {
            mPageList.add(getPage(stubPage));
        }
        BannerSwitcherAdapter adapter = new BannerSwitcherAdapter(mPageList);

        mContainer.setAdapter(adapter);
        mContainer.setOnPageChangeListener(this);
    }

    @Override
    protected void updatePage(int index, int currentIndex) {
        // Example with 3 pages: positions 4 and 5 become 1 and 2. mPageList must not be empty,
        // because a modulo by zero throws ArithmeticException.
        super.updatePage(index % mPageList.size(), currentIndex % mPageList.size());
    }



    @Override
    protected void showCurrentPager(int index, int currentIndex) {
        if (mContainer != null) {
            mContainer.setCurrentItem(currentIndex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mTabsSwitcherMediator.onTabChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected LayoutPage getPage(LayoutPage stubPage) {
        // Stub pages already are the pages, so they pass through unchanged.
        return stubPage;
    }

    @Override
    protected boolean isUsingViewPager() {
        return true;
    }
}
