/*
 * Puts a set of layout pages into one container view group and shows only one at a time by
 * switching their visibility. willSwitch ignores a null or empty page array. Otherwise addPages
 * stores the container and turns each stub page into a page through the subclass's getPage.
 * addPage then appends the page to mPageList, adds its content view to the container and hides it.
 * showCurrentPager hides the page at the old index and shows the page at the new one.
 */
package com.mivaro.service.ebuy.view.tabswitcher.switcher;

import android.view.View;
import android.view.ViewGroup;

import com.mivaro.service.ebuy.view.tabswitcher.base.BaseSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.page.LayoutPage;

/**
 * 描述：{ViewPager或ViewGroup}的Layout页面切换
 */
public abstract class AbstractLayoutSwitcher<Container extends ViewGroup, StubPage extends LayoutPage,
        Page extends LayoutPage> extends BaseSwitcher<Page> {

    /**
     * Assigned in addPages before any page is added, because addPage writes into it.
     */
    protected Container mContainer;

    public AbstractLayoutSwitcher<Container, StubPage, Page> willSwitch(Container viewPager, StubPage... pages) {
        if (checkPageIsEmpty(pages)) {
            return this;
        }
        addPages(viewPager, pages);
        return this;
    }

    protected boolean checkPageIsEmpty(StubPage... pages) {
        return pages == null || pages.length == 0;
    }

    protected void addPages(Container container, StubPage... pages) {
        mContainer = container;
        for (StubPage stubPage : pages) {
            addPage(getPage(stubPage));
        }
    }

    protected abstract Page getPage(StubPage stubPage);

    protected void addPage(Page page) {
        mPageList.add(page);
        mContainer.addView(page.getContentView());
        page.setVisibility(View.GONE);
    }

    @Override
    protected void showCurrentPager(int index, int currentIndex) {
        // A negative index is skipped, so the first show hides nothing.
        if (index >= 0) {
            mPageList.get(index).setVisibility(View.GONE);
        }
        if (currentIndex >= 0) {
            mPageList.get(currentIndex).setVisibility(View.VISIBLE);
        }
    }
}
