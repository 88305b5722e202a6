package com.mivaro.service.ebuy.view.tabswitcher.base;

import android.content.Context;
import android.view.View;

import com.mivaro.service.ebuy.view.tabswitcher.decorator.BaseDecorator;
import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;

/**
 * 通过参考系统 TabLayout 的实现方式，将所有的 "单元视图" 视为一个指示器.
 * 该指示器控制一个滑动的指针，即下方的红线.
 * 这个 "单元视图" 可以接受 OnClick 等事件，最后会将结果回传.
 * 我们应当处理好相应的滑动Page.
 *
 * "单元视图" 就是 TextView 或者 LinearLayout 之类的对象. 而指针可以是 View, 背景色, 甚至是一个 Layout.
 * 我们可以定义一个指针，监听 Tab 的点击事件，或者接受Page页被滑动了，该指针自动滑动到对应的位置
 */

public abstract class BaseIndicator<ExDecorators extends Decorators> implements OnIndicatorChangedCallback {

    protected ExDecorators mDecorators;

    /**
     * A null argument is ignored and the current decorators are kept. Returns this so calls can be
     * chained.
     */
    public BaseIndicator<ExDecorators> setDecorators(ExDecorators decorators) {
        if (decorators != null) {
            this.mDecorators = decorators;
        }
        return this;
    }

    protected abstract ExDecorators getDefaultDecorators(Context context);

    protected TabsSwitcherMediator mTabsSwitcherMediator;

    public void setTabsMediator(TabsSwitcherMediator mTabsSwitcherMediator) {
        this.mTabsSwitcherMediator = mTabsSwitcherMediator;
    }

    /**
     * 更新 Tab
     *
     * @param preIndex
     * @param curIndex
     */
    protected void updateTab(final int preIndex, final int curIndex) {
        // A negative index means no tab. On the first selection preIndex is -1, so only
        // onTabSelected runs.
        if (preIndex >= 0) {
            onTabUnSelected(preIndex);
        }
        if (curIndex >= 0) {
            onTabSelected(curIndex);
        }
    }

    /**
     * 更新 Cursor
     *
     * @param preIndex
     * @param curIndex
     */
    protected void updateCursor(final int preIndex, final int curIndex) {
        // The cursor moves only when both indices are valid. On the first selection preIndex is
        // -1, so the cursor is not moved then.
        if (preIndex >= 0 && curIndex >= 0) {
            onCursorChanged(preIndex, curIndex);
        }
    }

    /**
     * 开始显示的Page
     *
     * @param index
     */
    protected abstract void setStartPager(int index);

    /**
     * 监听页面的滚动，并将必要的信息传递出去
     *
     * @param position
     * @param positionOffset
     */
    protected void onPageScrolled(int position, float positionOffset) {
    }

    /**
     * tab 的点击事件
     */
    public class TabClickListener implements View.OnClickListener {
        private int index = 0;

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // mDecorators must be set before any click. The outside listener is told first, even
            // if the mediator later ignores the index because it is already current or the
            // mediator is disabled.
            BaseDecorator.TabClickListener tabClickListener = mDecorators.getBaseDecorator().getTabClickListener();
            if (tabClickListener != null) {
                tabClickListener.onTabClick(index);
            }
            mTabsSwitcherMediator.onTabChanged(index);
        }
    }


}
