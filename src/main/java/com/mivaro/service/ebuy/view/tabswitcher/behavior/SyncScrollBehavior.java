/*
 * Makes an outer scroll view and the scrolling content of each page scroll together, as a
 * sync-scroll rule says. initRules must run first, because it copies the rule's values into the
 * fields that the other methods read. initSyncScroll gives the outer view to each page's inner
 * view and then, after layout, sets the scroll edge and the content height.
 * checkNeedSmoothScrollToTop can then schedule a delayed scroll.
 */
package com.mivaro.service.ebuy.view.tabswitcher.behavior;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.service.ebuy.view.tabswitcher.page.LayoutPage;
import com.mivaro.service.ebuy.view.tabswitcher.page.SvLayoutPage;
import com.mivaro.service.ebuy.view.tabswitcher.page.SvLvPage;
import com.mivaro.service.ebuy.view.tabswitcher.rule.Rules;
import com.mivaro.service.ebuy.view.tabswitcher.rule.SyncScrollRule;
import com.mivaro.service.ebuy.view.tabswitcher.view.OutScrollView;

import java.util.ArrayList;

/**
 * 用以初始化滑动相关的同步滑动
 * 1.调用 initRules() 方法，将规则传入，由该类内部对规则以及对应的操作进行处理
 * 2.通过给定的 ArrayList<? extends LayoutPage> pageList，找到其中的 ScrollView 以及 ListView，并设置 OutScrollView.
 * 3.计算内部滚动视图的高度来设置 OutScrollView 的滑动边界值.
 * 并设置给 ViewPager 本体，或者每个 LayoutPage 内容的高度
 * 4.根据规则决定是否需要滑动到顶部
 */

public class SyncScrollBehavior<Container extends ViewGroup, Page extends LayoutPage> {
    private SyncScrollRule mRule;
    private boolean mCanSyncScroll = false;
    private OutScrollView mOutScrollView;
    private boolean mNeedSmoothScrollToTop;
    private int mSmoothScrollToTopTime;

    /**
     * Reads the rule once, so later changes to the rule's values are not seen here.
     */
    public void initRules(Rules rules) {
        this.mRule = rules.getSyncScrollRule();
        this.mCanSyncScroll = mRule.canSyncScroll();
        this.mOutScrollView = mRule.getOutScrollView();
        this.mNeedSmoothScrollToTop = mRule.isNeedSmoothScrollToTop();
        this.mSmoothScrollToTopTime = mRule.getSmoothScrollToTopTime();
    }

    public void initSyncScroll(final Container container, final ArrayList<? extends Page> pageList) {
        // When sync scrolling is off, nothing is set up, and mOutScrollView is never touched.
        if (!mCanSyncScroll) {
            return;
        }

        mOutScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //设置 OutScrollView
        setOutScrollView(pageList);
        //设置高度以及滚动边界值
        setHeightAndScrollEdge(container, pageList);
    }


    /**
     * 判断是否需要滚动到顶部.
     */
    public void checkNeedSmoothScrollToTop() {
        if (mCanSyncScroll && mNeedSmoothScrollToTop) {
            // The scroll waits for mSmoothScrollToTopTime milliseconds after this call.
            mOutScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls to the negated edge value that setHeightAndScrollEdge stored. With
                    // an edge of 400 it targets y = -400.
                    mOutScrollView.smoothScrollTo(0, -mOutScrollView.getScrollEdge());
                }
            }, mSmoothScrollToTopTime);
        }
    }

    /**
     * 将整个新的 OutScrollView 添加进每个 LayoutPage 中
     *
     * @param pageList
     */
    private void setOutScrollView(final ArrayList<? extends Page> pageList) {
        // Only those two page types get the outer view, and pages of any other type are left
        // unlinked.
        for (Page page : pageList) {
            if (page instanceof SvLayoutPage) {
                ((SvLayoutPage) page).getContentView().setOutScrollView(mOutScrollView);
            } else if (page instanceof SvLvPage) {
                ((SvLvPage) page).getInListView().setOutScrollView(mOutScrollView);
            }
        }
    }

    /**
     * 视图加载出来之后，获取相关的高度，并重新设置新的高度
     */
    private void setHeightAndScrollEdge(final Container container, final ArrayList<? extends Page> pageList) {
        // This is posted so that it runs after layout, when the screen position and heights used
        // below have been measured.
        mOutScrollView.post(new Runnable() {
            @Override
            public void run() {
                int inScrollViewHeight = getInScrollViewHeight();
                // For example, an inner height of 1400 and a container height of 1000 give an edge
                // of 400. A negative edge results when the container is taller than the inner
                // height.
                int scrollEdge = inScrollViewHeight - container.getHeight();
                mOutScrollView.setScrollEdge(scrollEdge);
                //ViewPager 直接设置容器高度，否则设置每个 page 内容的高度
                if (container instanceof ViewPager) {
                    // For a ViewPager, only the container is resized, and the page content views
                    // keep their own heights.
                    setHeight(container, inScrollViewHeight);
                } else {
                    setHeight(pageList, inScrollViewHeight);
                }
            }
        });
    }

    /**
     * 获取内部滚动视图的高度
     *
     * @return
     */
    private int getInScrollViewHeight() {
        View vIndicator = mRule.getVIndicator();
        int displayHeight = mRule.getDisplayHeight();
        View offSetView = mRule.getOffSetView();
        int[] location = new int[2];
        mOutScrollView.getLocationOnScreen(location);
        //计算内部scrollView高度
        //高度=显示高度-(OutScrollView在屏幕上的顶部位置+指示器高度)-偏移视图高度
        int inScrollViewHeight = displayHeight - (location[1] + vIndicator.getHeight());
        if (offSetView != null) {
            inScrollViewHeight -= offSetView.getHeight();
        }
        return inScrollViewHeight;
    }


    /**
     * 将page content 的高度设置为 scrollViewHeight
     *
     * @param pageList
     * @param scrollViewHeight
     */
    private void setHeight(final ArrayList<? extends LayoutPage> pageList, final int scrollViewHeight) {
        for (LayoutPage layoutPage : pageList) {
            setHeight(layoutPage.getContentView(), scrollViewHeight);
        }
    }

    /**
     * 设置对应 View 的高度
     *
     * @param view
     * @param height
     */
    private void setHeight(final View view, final int height) {
        // Setting the layout params again makes the view request a new layout at the new height.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

}
