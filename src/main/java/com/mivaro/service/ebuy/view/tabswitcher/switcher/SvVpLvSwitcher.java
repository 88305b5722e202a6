/*
 * ViewPager switcher that wraps each list stub page in an SvLvPage built with the pager's context.
 * After the base willSwitch has filled mPageList, a SyncScrollBehavior receives the current rules,
 * then the pager and the page list. Each later switch away from an existing page asks the behavior
 * to check for a smooth scroll back to the top. Pager callbacks are forwarded to
 * mTabsSwitcherMediator as in the parent class.
 */
package com.mivaro.service.ebuy.view.tabswitcher.switcher;

import com.mivaro.service.ebuy.view.tabswitcher.behavior.SyncScrollBehavior;
import com.mivaro.service.ebuy.view.tabswitcher.page.LvPage;
import com.mivaro.service.ebuy.view.tabswitcher.page.SvLvPage;
import com.mivaro.service.ebuy.view.tabswitcher.rule.Rules;
import com.mivaro.service.ebuy.view.tabswitcher.view.MiddleViewPager;

/**
 * 描述：页面为：{ScrollView包括LayoutParams} + {ListView} 父容器为：{ViewPager单独}
 */
public class SvVpLvSwitcher extends AbstractVpLayoutSwitcher<MiddleViewPager, LvPage, SvLvPage> {

    /**
     * 同步ViewPager与各页面的滚动
     */
    private SyncScrollBehavior<MiddleViewPager, SvLvPage> mBehavior;

    public SvVpLvSwitcher() {
        mBehavior = new SyncScrollBehavior<>();
    }

    public SvVpLvSwitcher setRules(Rules rules) {
        // A null argument keeps the current mRules.
        if (rules != null) {
            mRules = rules;
        }
        return this;
    }

    @Override
    public SvVpLvSwitcher willSwitch(MiddleViewPager middleViewPager, LvPage... pages) {
        super.willSwitch(middleViewPager, pages);
        // Runs after super.willSwitch so mContainer and mPageList are already set. The rules are
        // given before the sync starts.
        mBehavior.initRules(mRules);
        mBehavior.initSyncScroll(mContainer, mPageList);
        return this;
    }

    @Override
    protected SvLvPage getPage(LvPage stubPage) {
        // addPages assigns mContainer before it calls getPage, so the pager's context is available
        // here.
        return new SvLvPage(mContainer.getContext(), stubPage);
    }

    @Override
    protected void updatePage(int index, int currentIndex) {
        super.updatePage(index, currentIndex);
        // A negative index means no page was shown before, so there is nothing to scroll back.
        if (index >= 0) {
            mBehavior.checkNeedSmoothScrollToTop();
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
