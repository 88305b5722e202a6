/*
 * Builds a tab strip with a cursor image that follows the selected page. The scroll view gets a
 * RelativeLayout that holds a horizontal row of tab views and an ImageView cursor. In FOCUS_RECT
 * mode the cursor is added first, so the tabs draw over it; in every other mode it is added last
 * and draws on top. onPageScrolled moves the cursor by translationX and, in some modes, stretches
 * it between tab edges, while onCursorChanged animates it from one tab to another. mIvCursor is
 * created only in addItems, so these callbacks need willIndicate to have run with data.
 */
package com.mivaro.service.ebuy.view.tabswitcher.indicator;

import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.service.ebuy.view.tabswitcher.decorator.BaseDecorator.TileMode;
import com.mivaro.service.ebuy.view.tabswitcher.decorator.CursorDecorator.CursorMode;
import com.mivaro.service.ebuy.view.tabswitcher.decorator.Decorators;

/**
 * 该Indicator添加了一个移动游标的动画.
 */
public abstract class AbstractCursorIndicator<ExDecorators extends Decorators, Data, ViewHolder> extends AbstractIndicator<ExDecorators, Data, ViewHolder> {

    /** 游标 */
    private ImageView mIvCursor;

    @Override
    protected void addItems(Data... data) {
        // Replaces whatever the scroll view held with a fresh RelativeLayout, so each call
        // rebuilds the whole strip.
        RelativeLayout indicatorLayout = addIndicatorLayout2();

        // Adding the cursor before the tab row puts it underneath in RelativeLayout's drawing
        // order, so a focus rectangle shows behind the tab contents.
        if (mDecorators.getCursorDecorator().getCursorMode() == CursorMode.FOCUS_RECT) {
            addCursor(indicatorLayout);
        }

        LinearLayout indicatorLayout2 = addIndicatorLayout3(indicatorLayout);

        boolean isTabClickable = mDecorators.getBaseDecorator().isTabClickable();
        for (int i = 0; i < mTabCount; i++) {
            // data holds at least mTabCount entries, because checkDataIsEmpty took the count from
            // the same array. mViews receives the tabs in position order, which the cursor
            // callbacks index by position.
            View item = getView(i,data[i]);
            setClickEvent(isTabClickable, item, i);
            indicatorLayout2.addView(item, getItemLayoutParams());
            mViews.add(item);
        }

        if (mDecorators.getCursorDecorator().getCursorMode() != CursorMode.FOCUS_RECT) {
            addCursor(indicatorLayout);
        }
    }

    /** RelativeLayout 单一职责 */
    private RelativeLayout addIndicatorLayout2() {
        RelativeLayout indicatorLayout = new RelativeLayout(mHorizontalScrollView.getContext());
        // HorizontalScrollView accepts only one direct child, so the old content is removed first.
        mHorizontalScrollView.removeAllViews();
        mHorizontalScrollView.addView(indicatorLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return indicatorLayout;
    }

    /** LinearLayout 单一职责 */
    private LinearLayout addIndicatorLayout3(RelativeLayout indicatorLayout) {
        LinearLayout indicatorLayout2 = new LinearLayout(mHorizontalScrollView.getContext());
        indicatorLayout.addView(indicatorLayout2,
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout2.setOrientation(LinearLayout.HORIZONTAL);
        return indicatorLayout2;
    }

    private void addCursor(RelativeLayout indicatorLayout) {
        mIvCursor = new ImageView(mHorizontalScrollView.getContext());
        mIvCursor.setScaleType(ImageView.ScaleType.FIT_XY);

        int cursorResId = mDecorators.getCursorDecorator().getCursorResId();
        // A positive resource id wins; otherwise the cursor is a solid ColorDrawable of the
        // configured cursor colour, stretched by FIT_XY.
        if (cursorResId > 0) {
            mIvCursor.setImageResource(cursorResId);
        } else {
            mIvCursor.setImageDrawable(new ColorDrawable(mDecorators.getCursorDecorator().getCursorColor()));
        }

        int cursorXPadding = mDecorators.getCursorDecorator().getCursorXPadding();
        int cursorYPadding = mDecorators.getCursorDecorator().getCursorYPadding();
        mIvCursor.setPadding(cursorXPadding, cursorYPadding, cursorXPadding, cursorYPadding);

        int paddingLeft = getPaddingLeft(0);
        int paddingRight = getPaddingRight(0);

        // The initial width is the fixed tab width minus tab 0's padding, e.g. 200 - 10 - 10 =
        // 180. SCROLL tiling, and UNDERLINE_WRAP with AVERAGE tiling, later overwrite it for each
        // tab.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (mDecorators.getBaseDecorator().getTabWidth() - paddingLeft - paddingRight),
                mDecorators.getCursorDecorator().getCursorHeight());

        // Underline modes pin the cursor to the bottom of the strip; the other modes centre it
        // vertically.
        if(mDecorators.getCursorDecorator().getCursorMode() == CursorMode.UNDERLINE
                || mDecorators.getCursorDecorator().getCursorMode() == CursorMode.UNDERLINE_WRAP) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }else{
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        indicatorLayout.addView(mIvCursor, layoutParams);

    }

    @Override
    public void onCursorChanged(int selectedPosition, int position) {
        // A previous position of -1 means no tab was selected before, so nothing animates.
        if (selectedPosition != -1) {
            if (mDecorators.getBaseDecorator().getTileMode() == TileMode.SCROLL) {
                // WRAP_CONTENT tabs differ in width, so the cursor takes the target tab's laid-out
                // width before it slides.
                mIvCursor.getLayoutParams().width = mViews.get(position).getWidth();
                mIvCursor.requestLayout();
            }
            int from = mViews.get(selectedPosition).getLeft();
            int to = mViews.get(position).getLeft();
            // Slides the cursor's translationX from the old tab's left edge to the new tab's left
            // edge over 200 ms, e.g. from 0 to 240.
            ObjectAnimator anim = ObjectAnimator.ofFloat(mIvCursor, "translationX", from, to);
            anim.setDuration(200);
            anim.start();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        super.onPageScrolled(position, positionOffset);

        int paddingLeft = getPaddingLeft(position);
        int paddingRight = getPaddingRight(position);

        CursorMode cursorMode = mDecorators.getCursorDecorator().getCursorMode();
        TileMode tileMode = mDecorators.getBaseDecorator().getTileMode();

        //使用UNDERLINE_WRAP时有AVERAGE,SCROLL两个Tile的宽度计算有不同，AVERAGE的Width内容本身就是宽度的，因此Padding会被计算
        // 其他Tile模式下以本身padding为准。并且UNDERLINE_WRAP时Cursor的left和right左右内缩。而其他模式没有此坐标变换
        //height均未计算padding
        if (tileMode == TileMode.SCROLL || (cursorMode == CursorMode.UNDERLINE_WRAP && tileMode == TileMode.AVERAGE)) {
            // The last tab has no next tab to blend toward, so its cursor width is left unchanged;
            // the translation below still runs.
            if (position < mTabCount - 1) {
                View currentTab = mViews.get(position);
                float currentTabLeft = currentTab.getLeft();
                float currentTabRight = currentTab.getRight();

                if (positionOffset > 0.0f) {
                    View nextTab = mViews.get(position + 1);
                    final float nextTabLeft = nextTab.getLeft();
                    final float nextTabRight = nextTab.getRight();

                    // Blends the edges linearly: current 0..100, next 100..260 and offset 0.5 give
                    // 50..180, a width of 130.
                    currentTabLeft = (currentTabLeft * (1.0f - positionOffset) +
                            nextTabLeft * positionOffset);
                    currentTabRight = (currentTabRight * (1.0f - positionOffset) +
                            nextTabRight * positionOffset);
                }

                if(cursorMode == CursorMode.UNDERLINE_WRAP) {
                    // UNDERLINE_WRAP shrinks the span by the tab's own padding, e.g. 10 on each
                    // side turns 50..180 into 60..170, a width of 110.
                    currentTabLeft += paddingLeft;
                    currentTabRight -= paddingRight;

                    mIvCursor.getLayoutParams().width = (int) (currentTabRight - currentTabLeft);
                }else {
                    mIvCursor.getLayoutParams().width = (int) (currentTabRight - currentTabLeft);
                }
                mIvCursor.requestLayout();
            }
        }
        // In every tile mode, the translation is the current tab's left edge plus its padding plus
        // its own width scaled by the offset, e.g. 0 + 10 + 100 * 0.5 = 60.
        float itemLeft = mViews.get(position).getLeft() + paddingLeft + (mViews.get(position).getWidth() * positionOffset);
        mIvCursor.setTranslationX(itemLeft);
    }

    @Override
    public void setStartPager(int startPage) {
        super.setStartPager(startPage);
        // The start tab may not be laid out yet, so in SCROLL tiling it is measured with
        // unspecified specs to give the cursor the tab's natural width.
        if (mDecorators.getBaseDecorator().getTileMode() == TileMode.SCROLL) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mViews.get(startPage).measure(widthMeasureSpec, heightMeasureSpec);
            mIvCursor.getLayoutParams().width = (mViews.get(startPage).getMeasuredWidth() - getPaddingLeft(startPage) - getPaddingRight(startPage));
        }
    }

    public void setCurrentPager(int position) {
        // Goes straight to the base setStartPager, skipping the SCROLL width measurement that the
        // override above does.
        super.setStartPager(position);
    }

    /**
     * Returns zero padding by default; subclasses return per-tab insets that narrow and shift the
     * cursor.
     */
    public int getPaddingLeft(int position) { return 0; }
    public int getPaddingRight(int position) { return 0; }

}
