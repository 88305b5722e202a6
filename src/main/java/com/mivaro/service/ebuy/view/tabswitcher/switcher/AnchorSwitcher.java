/*
 * Stacks every page vertically inside one AnchorScrollView and uses each page's top edge as an
 * anchor. Choosing a tab smooth-scrolls to that page's top. Scrolling by hand maps the scroll
 * offset back to a page index and reports it through onTabChanged. mCurrentIndex is shared by both
 * directions. A short lock after a scroll started from code keeps the listener from reporting the
 * pages passed on the way.
 */
package com.mivaro.service.ebuy.view.tabswitcher.switcher;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivaro.service.ebuy.view.tabswitcher.base.BaseSwitcher;
import com.mivaro.service.ebuy.view.tabswitcher.page.LayoutPage;
import com.mivaro.service.ebuy.view.tabswitcher.view.AnchorScrollView;

import java.util.ArrayList;

/**
 * 描述：锚点的切换器
 */
public class AnchorSwitcher extends BaseSwitcher<LayoutPage> {

    /**
     * Entry i is the top of page i, filled after layout; tops rise with i because the layout is
     * vertical.
     */
    private ArrayList<Integer> mPageTopList = new ArrayList<>();

    /**
     * -1 means no page has been chosen yet, so the first page matched while scrolling is reported.
     */
    private int mCurrentIndex = -1;
    private boolean mCanUpdateWhenScroll = true;
    /**
     * Milliseconds during which scroll updates are muted after showCurrentPager starts a smooth
     * scroll.
     */
    private static final int LOCK_SCROLL_UPDATE_PERIOD = 200;
    private AnchorScrollView mSvContent;

    public AnchorSwitcher willSwitch(final AnchorScrollView scrollView, LayoutPage... pages) {
        if (pages == null || pages.length == 0) {
            return this;
        }
        mSvContent = scrollView;
        LinearLayout linearLayout = addSwitcherLayout();
        for (final LayoutPage layoutPage : pages) {
            addPage(linearLayout, layoutPage);
        }
        addScrollListener();
        return this;
    }

    /**
     * 动态添加切换器整体布局
     */
    private LinearLayout addSwitcherLayout() {
        LinearLayout linearLayout = new LinearLayout(mSvContent.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        mSvContent.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }

    /**
     * 动态添加页面
     */
    private void addPage(LinearLayout linearLayout, final LayoutPage layoutPage) {
        mPageList.add(layoutPage);
        linearLayout.addView(layoutPage.getContentView());
        // A view's top is only known after layout, so it is read in a posted runnable. Until those
        // runnables run, mPageTopList is shorter and updateOnScroll checks fewer pages.
        layoutPage.getContentView().post(new Runnable() {
            @Override
            public void run() {
                mPageTopList.add(layoutPage.getContentView().getTop());
            }
        });
    }

    private void addScrollListener() {
        mSvContent.addOnScrollChangedListener(new AnchorScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int scrollEdge) {
                updateOnScroll(scrollY);
            }
        });
    }

    /**
     * 根据当前滑动位置计算当前的index值
     */
    private void updateOnScroll(int scrollY) {
        // Example with tops 0, 500, 1200 and scrollY 700: page 0 fails because 700 is not below
        // 500, and page 1 matches. If page 1 is already current, page 1 is passed over, page 2
        // fails, and nothing is reported.
        int size = mPageTopList.size();
        for (int i = 0; i < size; i++) {
            if (checkIsScrollToNewPage(size, scrollY, i)) {
                // mCurrentIndex is not updated while muted, so it keeps the page chosen by
                // showCurrentPager.
                if (mCanUpdateWhenScroll) {
                    mCurrentIndex = i;
                    mTabsSwitcherMediator.onTabChanged(mCurrentIndex);
                }
                break;
            }
        }
    }

    private boolean checkIsScrollToNewPage(int size, int scrollY, int i) {
        // The last page has no lower neighbour, so any offset at or below its top selects it.
        return i != mCurrentIndex && scrollY >= mPageTopList.get(i) && (i == size - 1 || scrollY < mPageTopList.get(i
                + 1));
    }


    @Override
    protected void showCurrentPager(int index, int currentIndex) {
        // A negative index means there is nothing to scroll to.
        if (currentIndex < 0) {
            return;
        }
        // Choosing the page that is already current neither scrolls nor locks.
        if (currentIndex != mCurrentIndex) {
            smoothScrollToPosition(currentIndex);
            lockScrollListener();
            // Recorded here because updateOnScroll is muted and will not record it.
            mCurrentIndex = currentIndex;
        }
    }

    private void smoothScrollToPosition(final int position) {
        mSvContent.post(new Runnable() {
            @Override
            public void run() {
                // Reads the top when the runnable runs, from the live view rather than from
                // mPageTopList.
                mSvContent.smoothScrollTo(0, mPageList.get(position).getContentView().getTop());
            }
        });
    }

    private void lockScrollListener() {
        mCanUpdateWhenScroll = false;
        mSvContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCanUpdateWhenScroll = true;
            }
        }, LOCK_SCROLL_UPDATE_PERIOD);
    }
}
