/*
 * Keeps the pages in index order and hides or shows them when the shared mediator reports a change
 * of tab. The mediator calls updatePage and then showCurrentPager, and it passes -1 when there is
 * no previous or current page.
 */
package com.mivaro.service.ebuy.view.tabswitcher.base;

import com.mivaro.service.ebuy.view.tabswitcher.rule.Rules;

import java.util.ArrayList;

/**
 * 此处为顶层结构，负责管理所有页面的切换与显示.
 */

public abstract class BaseSwitcher<Page extends OnPageChangedCallback> {

    /**
     * 所有的页面
     */
    protected ArrayList<Page> mPageList = new ArrayList<Page>();

    protected TabsSwitcherMediator mTabsSwitcherMediator;
    protected Rules mRules;

    protected void setTabsMediator(TabsSwitcherMediator mTabsSwitcherMediator) {
        this.mTabsSwitcherMediator = mTabsSwitcherMediator;
    }


    /**
     * 切换到新的页面
     *
     * @param preIndex
     * @param curIndex
     */
    protected void updatePage(int preIndex, int curIndex) {
        // A negative index means there is no page on that side, as on the first switch, where the
        // previous index is still -1.
        if (preIndex >= 0) {
            mPageList.get(preIndex).onPageHide(preIndex);
        }
        if (curIndex >= 0) {
            mPageList.get(curIndex).onPageShow(curIndex);
        }
    }

    /**
     * 显示对应的页面
     *
     * @param preIndex
     * @param curIndex
     */
    protected void showCurrentPager(int preIndex, int curIndex) {
    }

    /**
     * 是否使用ViewPager
     *
     * @return
     */
    protected boolean isUsingViewPager() {
        // When a subclass returns true, the mediator skips updateCursor on tab changes, so that
        // the cursor only moves with onPageScrolled.
        return false;
    }

}
