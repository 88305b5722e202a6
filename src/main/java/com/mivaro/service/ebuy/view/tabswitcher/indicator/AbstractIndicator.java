/*
 * Base class for tab strips. willIndicate records the tab count, makes sure decorators exist,
 * styles the scroll view and then calls addItems, which asks the abstract getView for one view per
 * datum and lays them out in a horizontal row. These steps must run in that order, because
 * addItems reads both the decorators and mHorizontalScrollView. Each willIndicate call with data
 * rebuilds mViews and mViewHolders, and the selection and scroll callbacks index both by tab
 * position. Selecting a tab smooth-scrolls the strip so that the tab sits near the left edge.
 */
package com.mivaro.service.ebuy.view.tabswitcher.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mivaro.service.ebuy.view.tabswitcher.base.BaseIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.decorator.BaseDecorator.TileMode;
import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;

import java.util.ArrayList;

/**
 * 标签内容的相关基类. 对标签各类元素的封装，子类只需提供每个Tab需要展示的View。
 *
 * @param <ExDecorators>
 * @param <Data>
 * @param <ViewHolder>
 */
public abstract class AbstractIndicator<ExDecorators extends Decorators, Data, ViewHolder> extends BaseIndicator<ExDecorators> {

    /** 导航条所有的Tab控件集合 */
    protected ArrayList<View> mViews;

    /** 控制标签各个控件的ViewHolder集合 */
    protected ArrayList<ViewHolder> mViewHolders;

    /** Tab的总数 */
    protected int mTabCount;

    /** 水平滑动控件 */
    protected HorizontalScrollView mHorizontalScrollView;

    @Override
    public AbstractIndicator<ExDecorators, Data, ViewHolder> setDecorators(ExDecorators decorators) {
        super.setDecorators(decorators);
        return this;
    }

    /**
     * 开始执行指定数据内容的标签.
     *
     * @param horizontalScrollView 用于加载标签组件的容器
     * @param texts                标签数据数组形式内容
     */
    public AbstractIndicator<ExDecorators, Data, ViewHolder> willIndicate(HorizontalScrollView horizontalScrollView, Data... texts) {
        // Null or empty data returns before any field changes, so an earlier strip and its lists
        // stay as they were.
        if (checkDataIsEmpty(texts)) return this;
        // Falls back to getDefaultDecorators when none were set, because every later step reads
        // mDecorators.
        checkConfigs(horizontalScrollView.getContext());
        initDecorators(horizontalScrollView.getContext());
        initHorizontalScrollView(horizontalScrollView);
        addItems(texts);
        return this;
    }

    /**
     * 功能： 检查数据有效性
     */
    private boolean checkDataIsEmpty(Data... texts) {
        if (texts == null || texts.length == 0) return true;
        mTabCount = texts.length;
        // Fresh lists on each call drop the views and holders of a previous strip.
        mViews = new ArrayList<View>(mTabCount);
        mViewHolders = new ArrayList<ViewHolder>(mTabCount);
        return false;
    }

    /**
     * 功能： 检查构造明细类是否正常
     */
    private void checkConfigs(Context context) {
        if (mDecorators == null) {
            mDecorators = getDefaultDecorators(context);
        }
    }

    protected void initDecorators(Context context) {
        // In AVERAGE tiling all tabs share one screen width, so the per-screen count is set to the
        // total before addItems builds the layout params.
        if (mDecorators.getBaseDecorator().getTileMode() == TileMode.AVERAGE) {
            mDecorators.getBaseDecorator().setTabCountInOneScreenWidth(mTabCount);
        }
    }

    /**
     * 初始化导航条水平滑动控件的各种状态
     */
    private void initHorizontalScrollView(HorizontalScrollView horizontalScrollView) {
        mHorizontalScrollView = horizontalScrollView;
        mHorizontalScrollView.setBackgroundColor(mDecorators.getBaseDecorator().getTabsBgColor());
        mHorizontalScrollView.setFadingEdgeLength(0);
        // fillViewport makes a row narrower than the scroll view still stretch to its full width.
        mHorizontalScrollView.setFillViewport(true);
        mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
        mHorizontalScrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
    }

    /**
     * 添加各个Tab
     */
    protected void addItems(Data... texts) {
        LinearLayout indicatorLayout = addIndicatorLayout();
        boolean isTabClickable = mDecorators.getBaseDecorator().isTabClickable();
        for (int i = 0; i < mTabCount; i++) {
            View item = getView(i,texts[i]);
            setClickEvent(isTabClickable, item, i);
            indicatorLayout.addView(item, getItemLayoutParams());
            mViews.add(item);
        }
    }

    private LinearLayout addIndicatorLayout() {
        LinearLayout indicatorLayout = new LinearLayout(mHorizontalScrollView.getContext());
        mHorizontalScrollView.removeAllViews();
        mHorizontalScrollView.addView(indicatorLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        return indicatorLayout;
    }

    /**
     * 功能： 设置点击事件
     */
    protected void setClickEvent(boolean isOK, View item, final int tabPageNum) {
        View.OnClickListener onClickListener = null;
        // Without clickability the listener is cleared to null and the view is made non-clickable,
        // which undoes any earlier setting.
        if (isOK) {
            onClickListener = new TabClickListener(tabPageNum);
        }
        item.setOnClickListener(onClickListener);
        item.setClickable(isOK);
    }

    /**
     * 获取每个Tab控件的宽度.
     */
    protected LinearLayout.LayoutParams getItemLayoutParams() {
        // SCROLL wraps each tab to its content width; every other mode gives each tab the
        // decorator's fixed tab width. Height always fills the row.
        switch (mDecorators.getBaseDecorator().getTileMode()) {
            case AVERAGE:
                return new LinearLayout.LayoutParams(mDecorators.getBaseDecorator().getTabWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            case SCROLL:
                return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            case SCROLL_AND_AVERAGE:
                return new LinearLayout.LayoutParams(mDecorators.getBaseDecorator().getTabWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            default:
                return new LinearLayout.LayoutParams(mDecorators.getBaseDecorator().getTabWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset) {
        super.onPageScrolled(position, positionOffset);
    }

    /**
     * 滚动到选中的标签，并在其左侧保留一部分距离（非第一个标签时）。
     */
    @Override
    public void onTabSelected(final int position) {
        double retain = 0;
        // The first tab scrolls to its left edge. Later tabs leave a margin of their width times
        // the retain percent, e.g. left 600, width 200 and percent 0.5 scroll to 500.
        if(position > 0) {
            retain = mViews.get(position).getWidth() * mDecorators.getBaseDecorator().getTabScrollRetainDxPercent();
        }
        mHorizontalScrollView.smoothScrollTo((int) (mViews.get(position).getLeft() - retain), 0);
    }

    @Override
    protected void setStartPager(int startPage) {
        // The mediator is told first. The scroll and cursor updates are posted to the tab view,
        // because getLeft and getWidth read zero until the view has been laid out. startPage must
        // be a valid index into mViews.
        mTabsSwitcherMediator.onTabChanged(startPage);
        final int finalStartPage = startPage;
        mViews.get(startPage).post(new Runnable() {
            @Override
            public void run() {
                onTabSelected(finalStartPage);
                onPageScrolled(finalStartPage,0);
            }
        });
    }

    /** 获取对应Tab需要展示的View */
    protected abstract View getView(int position, Data data);

    @Override
    public void onCursorChanged(int selectedPosition, int position) {

    }

    @Override
    public void onTabUnSelected(int position) {

    }
}
