/*
 * Holds tab title styling: text sizes and hex color strings for selected and unselected titles, a
 * horizontal text padding, and three-slot background drawable ids for each state. Every setter
 * returns this so calls can be chained. The dp padding setter scales by display density while the
 * px setter stores the value as given, so whichever runs last decides the padding. Colors are
 * parsed only when read, so a bad color string makes the getter throw, not the setter.
 */
package com.mivaro.service.ebuy.view.tabswitcher.decorator;

import android.graphics.Color;
import android.util.DisplayMetrics;

public class TitleDecorator {
    private DisplayMetrics mDisplayMetrics;

    // ------------
    // Optional params.
    // ------------

    /**
     * Tab title text size.
     */
    private int mSelectedTextSize = 13;
    /**
     * Tab title text size.
     */
    private int mUnSelectedTextSize = 13;
    /**
     * Tab title text color.
     */
    private String mSelectedTextColor = "#353d44";
    /**
     * Tab title text color.
     */
    private String mUnSelectedTextColor = "#353d44";
    /**
     * Will be transformed to px value.
     */
    private int mTextXPaddingDp = 0;
    /**
     * Stores the text x padding with px value.
     */
    private int mTextXPadding;

    /**
     * Slots are left, center and right in that order, each starting at -1 until a setter fills it.
     */
    private int[] mSelectedTabBgResIds = {-1, -1, -1};
    private int[] mUnSelectedTabBgResIds = {-1, -1, -1};

    protected TitleDecorator(DisplayMetrics displayMetrics) {
        this.mDisplayMetrics = displayMetrics;
        // mDisplayMetrics must be assigned before this call, because the conversion reads its
        // density to turn the default dp padding into px.
        setTextXPaddingDp(mTextXPaddingDp);
    }

    public int getTextXPadding() {
        return mTextXPadding;
    }

    public int getSelectedTextSize() {
        return mSelectedTextSize;
    }

    public int getUnSelectedTextSize() {
        return mUnSelectedTextSize;
    }

    public int getSelectedTextColor() {
        return Color.parseColor(mSelectedTextColor);
    }

    public int getUnSelectedTextColor() {
        return Color.parseColor(mUnSelectedTextColor);
    }

    /**
     * Hands out the field itself, so a caller writing into the array changes this decorator's
     * state.
     */
    public int[] getSelectedTabBgResIds() {
        return mSelectedTabBgResIds;
    }

    public int[] getUnSelectedTabBgResIds() {
        return mUnSelectedTabBgResIds;
    }

    public TitleDecorator setTextSize(int selectedTextSize, int unSelectedTextSize) {
        // Both sizes must be positive; if either is zero or negative, neither size is changed.
        if (selectedTextSize <= 0 || unSelectedTextSize <= 0) {
            return this;
        }
        this.mSelectedTextSize = selectedTextSize;
        this.mUnSelectedTextSize = unSelectedTextSize;
        return this;
    }

    public TitleDecorator setTextColor(String selectedTextColor, String unSelectedTextColor) {
        this.mSelectedTextColor = selectedTextColor;
        this.mUnSelectedTextColor = unSelectedTextColor;
        return this;
    }

    public TitleDecorator setSelectedTabBgResIds(int leftResId, int centerResId, int rightResId) {
        mSelectedTabBgResIds[0] = leftResId;
        mSelectedTabBgResIds[1] = centerResId;
        mSelectedTabBgResIds[2] = rightResId;
        return this;
    }

    public TitleDecorator setUnSelectedTabBgResIds(int leftResId, int centerResId, int rightResId) {
        mUnSelectedTabBgResIds[0] = leftResId;
        mUnSelectedTabBgResIds[1] = centerResId;
        mUnSelectedTabBgResIds[2] = rightResId;
        return this;
    }

    /**
     * Set the padding for tab's title.
     * The param will be transformed to pixel value.
     *
     * @return This.
     */
    public TitleDecorator setTextXPaddingDp(int padding) {
        if (padding < 0) {
            return this;
        }
        this.mTextXPaddingDp = padding;
        // The cast truncates: at density 2.75, 5 dp gives 13.75, stored as 13 px.
        mTextXPadding = (int) (mDisplayMetrics.density * mTextXPaddingDp);
        return this;
    }

    /**
     * Set the padding for tab's title.
     * The param has been transformed to pixel value.
     *
     * @return This.
     */
    public TitleDecorator setTextXPadding(int padding) {
        if (padding < 0) {
            return this;
        }
        this.mTextXPadding = padding;
        return this;
    }

    public TitleDecorator setTabBgResIds(int selectedResId, int unSelectedResId) {
        // Puts one id in all three slots, so left, center and right tabs share the same
        // background.
        setSelectedTabBgResIds(selectedResId, selectedResId, selectedResId);
        setUnSelectedTabBgResIds(unSelectedResId, unSelectedResId, unSelectedResId);
        return this;
    }
}
