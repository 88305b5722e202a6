/*
 * Builds a tab whose pages sit inside an outer scroll view, with each page wrapped in its own
 * inner scroll view. The outer view scrolls first, then hands touches to the visible page.
 * bindLayouts must run before bindOutScrollView, which indexes the wrappers it created.
 * bindOutScrollView must run before setAutoChangeAlphaView, which registers on the outer view.
 * Switching tabs only toggles which wrapper is visible.
 */
package com.mivaro.mobile.components.view.tab.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivaro.mobile.components.view.tab.base.BaseTab;
import com.mivaro.mobile.components.view.tab.pager.LayoutPager;
import com.mivaro.mobile.components.view.tab.view.InScrollView;
import com.mivaro.mobile.components.view.tab.view.OutScrollView;

/**
 * @描述 基于OutScrollView和InScrollView滑动效果，需适配其特性
 */
public class LayoutScrollTab extends BaseTab<LayoutPager> {

    /**
     * Kept only to read the display height in bindOutScrollView.
     */
    private Context mCtx;
    /** 滚动的page集合 */
    private InScrollView[] mInScrollViews;

    private OutScrollView mOutScrollView;


    private ViewGroup mRoot;
    public LayoutScrollTab(Context ctx){
        mCtx = ctx;
    }

    /**
     * 将提供的layout分别包装进InScrollView,并添加到根节点中
     *
     * @param root 模块根节点
     * @param pager 分页布局(建议提前设定好高度)
     */
    public LayoutScrollTab bindLayouts(ViewGroup root, LayoutPager... pager) {
        if (pager == null || pager.length == 0) {
            return this;
        }
        mRoot = root;
        int len = pager.length;
        // One wrapper per pager, indexed like mPageList; the two line up only when this is the
        // sole call that adds pages.
        mInScrollViews = new InScrollView[len];
        for (int i = 0; i < len; i++) {
            mInScrollViews[i] = new InScrollView(root.getContext());
            mInScrollViews[i].setFadingEdgeLength(0);
            mInScrollViews[i].setFillViewport(true);
            mInScrollViews[i].setVerticalScrollBarEnabled(false);
            mInScrollViews[i].setOverScrollMode(View.OVER_SCROLL_NEVER);
            root.addView(mInScrollViews[i]);
            // Width fills the wrapper and height follows the content, so a page taller than its
            // wrapper scrolls inside it.
            pager[i].getContentView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            mInScrollViews[i].addView(pager[i].getContentView());
            // Every page starts hidden until updateUi shows the selected one.
            mInScrollViews[i].setVisibility(View.GONE);
            mPageList.add(pager[i]);
        }
        return this;
    }


    /**
     * Display height in pixels, read on the first call and reused afterwards.
     */
    private int screenHeight;
    /**
     * 基于layout绑定的OutScrollView
     *
     * @param tab 用于计算tab高度
     * @param offSetView 固底控件(部分情况下,可能有底部固定高度的控件),可为空
     */
    @SuppressLint("NewApi")
    public LayoutScrollTab bindOutScrollView(final OutScrollView outScrollView, final ViewGroup tab,
                                             final View offSetView) {

        if (screenHeight == 0)
            screenHeight = mCtx.getResources().getDisplayMetrics().heightPixels;

        this.mOutScrollView = outScrollView;

        outScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        int len = mPageList.size();
        for (int i = 0; i < len; i++) {
            mInScrollViews[i].setOutScrollView(outScrollView);
            final int index = i;
            // Posted so it runs after layout, when getLocationOnScreen and getHeight return
            // measured values instead of zero.
            outScrollView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = mInScrollViews[index].getLayoutParams();

					/*
                     * INSCROLL高度 = SCREEN - OUTSCROLL顶部距离屏幕top值 - TAB高度 - 底部固定控件高度
					 */
                    int[] location = new int[2];
                    outScrollView.getLocationOnScreen(location);
                    int outScrollViewTop = location[1];
                    // Holds the height left below the tab: with a 1920 px screen, outer top at 300
                    // and a 120 px tab it is 1500.
                    int screenWidth = screenHeight - (outScrollViewTop + tab.getHeight());
                    params.height = screenWidth;
                    if (offSetView != null)
                        params.height -= offSetView.getHeight();

                    // Extra height the wrapper has over the root's current height, passed to the
                    // outer view as its edge. Subtracting a 100 px bottom view from 1500 gives
                    // 1400, and with a 600 px root the edge is 800.
                    int tail = params.height - mRoot.getHeight();
                    outScrollView.setScrollEdge(tail);

                    mInScrollViews[index].setLayoutParams(params);
                }
            });
        }
        return this;
    }

    /**
     * 设定滑动视图渐变
     */
    public LayoutScrollTab setAutoChangeAlphaView(final View...views){
        OutScrollView.OnOutScrollChangedListener onOutScrollChangedListener = new OutScrollView.OnOutScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldT) {
                // oldT carries the edge set by setScrollEdge. Alpha is t divided by the edge while
                // within it, 0 at the top and 1 past it: with edge 800, t 400 gives 0.5 and t 900
                // gives 1. With an edge of 0, t 0 gives 0 and anything else gives 1, so it never
                // divides by zero.
                double alpha = t <= oldT ? t > 0 ?t * 1.0 / oldT : 0 : 1;
                changeViewAlpha(alpha, views);
            }
        };
        mOutScrollView.addOnScrollChangedListener(onOutScrollChangedListener);
        //默认透明度刷新
        changeViewAlpha(0, views);
        return this;
    }

    /**
     * 更新视图alpha
     * @param percent 透明度比例(0~1)
     */
    private void changeViewAlpha(double percent, View...views){
        // Maps 0–1 onto the drawable range 0–255, so 0.5 gives 127 after truncation.
        int realAlpha = (int) (percent * 255);
        for(View item : views){
            // Containers fade only their background so their children keep full opacity; a
            // container without a background is left as it is.
            if(item instanceof ViewGroup){
                Drawable cover = item.getBackground();
                if (cover != null) {
                    cover.setAlpha(realAlpha);
                    item.setBackgroundDrawable(cover);
                }
            }else{
                item.setAlpha((float) percent);
            }
        }
    }

    @Override
    protected void updateUi(int index) {
        super.updateUi(index);
        // Hides the previously selected wrapper and shows the current one; a negative index means
        // no page and is skipped.
        if (mPreiveIndex >= 0) {
            mInScrollViews[mPreiveIndex].setVisibility(View.GONE);
        }

        if (mCurrentIndex >= 0) {
            mInScrollViews[mCurrentIndex].setVisibility(View.VISIBLE);
        }
    }
}
