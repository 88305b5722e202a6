/*
 * Layout switcher whose container is a ViewPager. Pages are only collected in mPageList and handed
 * to a VpSwitcherAdapter; they are not added to the container and hidden. A switch moves the pager
 * with setCurrentItem. The pager's selected and scrolled callbacks are forwarded to
 * mTabsSwitcherMediator, so user swipes are reported as well as switches made from code.
 */
package com.mivaro.service.ebuy.view.tabswitcher.switcher;

import android.support.v4.view.ViewPager;

import com.mivaro.service.ebuy.view.tabswitcher.page.LayoutPage;

/**
 * 描述：{ViewPager单独}的Layout页面切换
 */
public abstract class AbstractVpLayoutSwitcher<Pager extends ViewPager, StubPage extends LayoutPage,
        Page extends LayoutPage> extends AbstractLayoutSwitcher<Pager, StubPage, Page> implements
        ViewPager.OnPageChangeListener {

    @Override
    protected void addPages(Pager viewPager, StubPage... pages) {
        mContainer = viewPager;
        for (StubPage stubPage : pages) {
            mPageList.add(getPage(stubPage));
        }
        // The adapter is built only after the loop has filled mPageList.
        VpSwitcherAdapter adapter = new VpSwitcherAdapter(mPageList);
        mContainer.setAdapter(adapter);
        mContainer.setOnPageChangeListener(this);
    }

    @Override
    protected void showCurrentPager(int index, int currentIndex) {
        // mContainer stays null until willSwitch has received pages, so a switch requested before
        // then does nothing.
        if (mContainer != null) {
            mContainer.setCurrentItem(currentIndex);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mTabsSwitcherMediator.onTabChanged(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mTabsSwitcherMediator.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected boolean isUsingViewPager() {
        return true;
    }
}
