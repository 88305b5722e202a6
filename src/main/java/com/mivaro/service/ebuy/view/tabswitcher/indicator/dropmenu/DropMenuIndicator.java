/*
 * Builds a tab strip that scrolls sideways, plus an expand button on its right that opens a grid
 * drop-down menu listing the same titles. Tab drawing, cursor and selection effects are handed to
 * an inner TitleCursorIndicator, which shares this indicator's decorators and mediator; on tab
 * selection the drop menu's highlighted position is updated too. willIndicate builds all views
 * inside the given parent and reads the drop-menu settings from the decorators only at that
 * moment, so decorators must be set first. The expand button's tag ("open" or "close") is the
 * state that decides what a click does. While the menu is open, a hint text takes the place of the
 * scrolling tabs.
 */
package com.mivaro.service.ebuy.view.tabswitcher.indicator.dropmenu;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.service.ebuy.view.tabswitcher.base.BaseIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.base.TabsSwitcherMediator;
import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;
import com.mivaro.service.ebuy.view.tabswitcher.indicator.TitleCursorIndicator;
import com.mivaro.service.ebuy.view.tabswitcher.indicator.TitleIndicator;

import java.util.ArrayList;

/**
 * 支持横向可滚动的tab指示器；当显示内容不能完全显示的时候，可以滚动；
 * 右侧的一个展开按钮，点击展开下拉菜单；
 */
public class DropMenuIndicator extends BaseIndicator<Decorators> {

    /**
    * tab指示器委托的代理；实现具体的tab指示效果
    */
    private TitleCursorIndicator mStubIndicator = new TitleCursorIndicator();

    /**
     * The titles passed to willIndicate, used both by the inner tab strip and by the drop menu.
     */
    private CharSequence[] mData;

    /**
     * A weighted container that stacks the scroll view and the hint in the same space, so showing
     * one and hiding the other swaps them.
     */
    private FrameLayout mLayoutSubTabs;

    private HorizontalScrollView mHorizontalScrollView;

    private GridDropMenu mDropMenu;

    private LinearLayout mBtnExpand;

    private ImageView mIvExpand;

    private TextView mTvHint;

    /**
     * -1 stands for no icon, because setImageResource skips any id that is not above zero.
     */
    private int mIconOpenResId = -1;

    private int mIconCloseResId = -1;

    @Override
    protected Decorators getDefaultDecorators(Context context) {
        return new Decorators(context);
    }

    @Override
    public DropMenuIndicator setDecorators(Decorators decorators) {
        super.setDecorators(decorators);
        mStubIndicator.setDecorators(decorators);
        return this;
    }

    @Override
    public void setTabsMediator(TabsSwitcherMediator mediator) {
        super.setTabsMediator(mediator);
        // mDropMenu exists only after willIndicate has built the views; it stays null for empty
        // titles.
        if (mDropMenu != null) {
            mDropMenu.setTabsSwitcherMediator(mediator);
        }
        mStubIndicator.setTabsMediator(mediator);
    }

    /**
    * 设置tab items
    *
    * @param titles 标题数组
    */
    public DropMenuIndicator willIndicate(LinearLayout parent, CharSequence... titles) {
        if (titles == null || titles.length == 0) {
            return this;
        }
        mData = titles;
        // add sub tabs layout
        addSubTabsLayout(parent);
        // add sub tabs
        addSubTabs();
        // add hint
        addSubTabsHint();
        // add expand button
        addExpandButton(parent);
        // add expand icon
        addExpandIcon();
        // create drop menu
        addDropMenu();
        // The click handler is attached last because it uses the button, icon, menu, hint and
        // scroll view, which the calls above create.
        setExpandButtonClick();
        return this;
    }

    /**
    * 设置tab items
    *
    * @param titles 标题列表
    */
    public DropMenuIndicator willIndicate(LinearLayout parent, ArrayList<? extends TitleIndicator.Text> titles) {
        if (titles == null || titles.isEmpty()) {
            return this;
        }
        // The list is turned into a title array and the array overload does the work, so both
        // paths build the same views.
        willIndicate(parent, convertList2Array(titles));
        return this;
    }

    private CharSequence[] convertList2Array(ArrayList<? extends TitleIndicator.Text> titles) {
        // For example, a list of three Text items gives an array of their three getTitle values in
        // the same order.
        CharSequence[] chars = new CharSequence[titles.size()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = titles.get(i).getTitle();
        }
        return chars;
    }

    private void addSubTabsLayout(LinearLayout parent) {
        // Horizontal so the tab area added next sits to the left of the expand button added after
        // it.
        parent.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutSubTabs = new FrameLayout(parent.getContext());
        // Zero natural share plus weight 1 lets the tab area take all width left after the
        // fixed-width expand button.
        parent.addView(mLayoutSubTabs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void addSubTabs() {
        mHorizontalScrollView = new HorizontalScrollView(mLayoutSubTabs.getContext());
        // The inner indicator fills the scroll view with the title tabs, which scroll when wider
        // than the area.
        mStubIndicator.willIndicate(mHorizontalScrollView, mData);
        mLayoutSubTabs.addView(mHorizontalScrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void addSubTabsHint() {
        String hintContent = mDecorators.getDropMenuDecorator().getHintContent();
        int hintTextSize = mDecorators.getDropMenuDecorator().getHintTextSize();
        int hintTextColor = mDecorators.getDropMenuDecorator().getHintTextColor();
        int hintTextXPadding = mDecorators.getDropMenuDecorator().getHintTextXPadding();
        int hintTextBgColor = mDecorators.getDropMenuDecorator().getHintTextBgColor();

        mTvHint = new TextView(mLayoutSubTabs.getContext());
        mTvHint.setText(hintContent);
        // The decorator's hint size is applied in scaled pixels (sp).
        mTvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, hintTextSize);
        mTvHint.setTextColor(hintTextColor);
        mTvHint.setPadding(hintTextXPadding, 0, hintTextXPadding, 0);
        mTvHint.setBackgroundColor(hintTextBgColor);
        mTvHint.setGravity(Gravity.CENTER_VERTICAL);
        mTvHint.setSingleLine();
        mTvHint.setEllipsize(TextUtils.TruncateAt.END);
        // Hidden until openDropMenu, which shows it over the space the scroll view leaves.
        mTvHint.setVisibility(View.GONE);
        mLayoutSubTabs.addView(mTvHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void addExpandButton(LinearLayout parent) {
        int expandButtonBgColor = mDecorators.getDropMenuDecorator().getExpandButtonBgColor();
        int expandButtonWidth = mDecorators.getDropMenuDecorator().getExpandButtonWidth();

        mBtnExpand = new LinearLayout(parent.getContext());
        mBtnExpand.setBackgroundColor(expandButtonBgColor);
        mBtnExpand.setGravity(Gravity.CENTER);
        // Fixed width from the decorator, full height of the parent.
        parent.addView(mBtnExpand, new LinearLayout.LayoutParams(expandButtonWidth, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void addExpandIcon() {
        mIconOpenResId = mDecorators.getDropMenuDecorator().getExpandIconOpenResId();
        mIconCloseResId = mDecorators.getDropMenuDecorator().getExpandIconCloseResId();

        mIvExpand = new ImageView(mBtnExpand.getContext());
        // The menu starts closed, so the icon that invites opening is shown first.
        setImageResource(mIvExpand, mIconOpenResId);
        mBtnExpand.addView(mIvExpand, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addDropMenu() {
        mDropMenu = new GridDropMenu(mBtnExpand.getContext(), mDecorators.getDropMenuDecorator());
        // The menu lists the same titles as the tabs.
        mDropMenu.setData(mData);
        mDropMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // If the popup is closed by something other than the button, such as a touch
                // outside it, the tag is still "open"; a simulated click runs closeDropMenu so the
                // icon, hint and tabs return to the closed state.
                if ("open".equals(mBtnExpand.getTag())) {
                    mBtnExpand.performClick();
                }
            }
        });
    }

    private void setExpandButtonClick() {
        mBtnExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first click the tag is null, which counts as closed, so the first
                // click opens the menu.
                if ("open".equals(mBtnExpand.getTag())) {
                    closeDropMenu();
                } else {
                    openDropMenu();
                }
            }
        });
    }

    private void openDropMenu() {
        mBtnExpand.setTag("open");
        setImageResource(mIvExpand, mIconCloseResId);
        // The popup is anchored just below the expand button.
        mDropMenu.showAsDropDown(mBtnExpand);
        mTvHint.setVisibility(View.VISIBLE);
        mHorizontalScrollView.setVisibility(View.GONE);
    }

    private void closeDropMenu() {
        // The tag becomes "close" before dismiss, so the dismiss listener finds the closed state
        // and does not click the button a second time.
        mBtnExpand.setTag("close");
        setImageResource(mIvExpand, mIconOpenResId);
        mDropMenu.dismiss();
        mTvHint.setVisibility(View.GONE);
        mHorizontalScrollView.setVisibility(View.VISIBLE);
    }

    private void setImageResource(ImageView iconView, int resId) {
        // Ids of zero or below leave the current image unchanged.
        if (resId > 0) {
            iconView.setImageResource(resId);
        }
    }

    @Override
    public void onTabSelected(final int position) {
        mStubIndicator.onTabSelected(position);
        if (mDropMenu != null) {
            // Keeps the grid menu's highlight matching the selected tab; skipped when willIndicate
            // has not built the menu.
            mDropMenu.setSelectPosition(position);
        }
    }

    @Override
    public void onTabUnSelected(int position) {
        mStubIndicator.onTabUnSelected(position);
    }

    @Override
    public void onCursorChanged(int from, int to) {
        // Cursor moves, page scrolling and the start page only affect the inner tab strip; the
        // drop menu follows selection only.
        mStubIndicator.onCursorChanged(from, to);
    }

    @Override
    protected void onPageScrolled(final int position, final float positionOffset) {
        mStubIndicator.onPageScrolled(position, positionOffset);
    }

    @Override
    protected void setStartPager(final int position) {
        mStubIndicator.setStartPager(position);
    }
}
