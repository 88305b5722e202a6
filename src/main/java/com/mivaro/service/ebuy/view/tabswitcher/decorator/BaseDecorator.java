package com.mivaro.service.ebuy.view.tabswitcher.decorator;

import android.graphics.Color;
import android.util.DisplayMetrics;

/**
 * Tab layout options kept as a fluent builder, where every setter returns this so calls can be
 * chained. Tab width is kept in pixels and is derived from the screen width.
 */
public class BaseDecorator {
    private DisplayMetrics mDisplayMetrics;

    /**
     * Tab click listener.
     */
    private TabClickListener mTabClickListener;

    // ------------
    // Optional params.
    // ------------

    private BaseDecorator.TileMode mTileMode = BaseDecorator.TileMode.SCROLL_AND_AVERAGE;
    private boolean mTabClickable = true;
    private String mTabsBgColor = "#ffffff";
    private double mTabCountInOneScreenWidth = 4.5; // Default is 4.5 tabs.
    private int mTabWidth;
    private double mTabScrollRetainDxPercent = 2;   // If TileMode is scroll or scroll and average, the parameters are valid

    protected BaseDecorator(DisplayMetrics displayMetrics) {
        this.mDisplayMetrics = displayMetrics;
        // This must run after mDisplayMetrics is assigned, because the width is derived from it.
        // On a 1080 px wide screen the default gives 1080 / 4.5 = 240 px per tab.
        setTabCountInOneScreenWidth(mTabCountInOneScreenWidth);
    }

    public TileMode getTileMode() {
        return mTileMode;
    }

    public boolean isTabClickable() {
        return mTabClickable;
    }

    /**
     * The string is only parsed here, so a malformed color set earlier fails on every read, not
     * when it is set.
     */
    public int getTabsBgColor() {
        return Color.parseColor(mTabsBgColor);
    }

    public double getTabCountInOneScreenWidth() {
        return mTabCountInOneScreenWidth;
    }

    public double getTabScrollRetainDxPercent() {
        return mTabScrollRetainDxPercent;
    }

    public int getTabWidth() {
        return mTabWidth;
    }

    public BaseDecorator setTileMode(TileMode tileMode) {
        this.mTileMode = tileMode;
        return this;
    }

    public BaseDecorator setTabClickable(boolean clickable) {
        this.mTabClickable = clickable;
        return this;
    }

    public BaseDecorator setTabClickListener(TabClickListener listener) {
        this.mTabClickListener = listener;
        return this;
    }

    /**
     * Set tabs background color.
     *
     * @param color String color.
     * @return This.
     */
    public BaseDecorator setTabsBgColor(String color) {
        this.mTabsBgColor = color;
        return this;
    }

    /**
     * Set the number of tabs displayed in one screen.
     *
     * @param tabCount Tabs' number.
     * @return This.
     */
    public BaseDecorator setTabCountInOneScreenWidth(double tabCount) {
        // Zero, negative and near-zero counts are ignored so the division below can never grow
        // toward Infinity. The previous count and width stay.
        if (tabCount < 0.00001) {
            return this;
        }
        this.mTabCountInOneScreenWidth = tabCount;
        // This overwrites any width from setTabWidth, so whichever of the two is called last wins.
        // The result truncates: 1080 / 7 = 154.28 gives 154.
        mTabWidth = (int) (mDisplayMetrics.widthPixels / mTabCountInOneScreenWidth);
        return this;
    }

    /**
     * Set tab width.
     *
     * @param px Pixel value.
     * @return This.
     */
    public BaseDecorator setTabWidth(int px) {
        // Zero is accepted. Negative values leave the width unchanged.
        if (px < 0) {
            return this;
        }
        this.mTabWidth = px;
        return this;
    }

    public BaseDecorator setTabScrollRetainDxPercent(double percent) {
        this.mTabScrollRetainDxPercent = percent;
        return this;
    }

    public TabClickListener getTabClickListener() {
        return mTabClickListener;
    }

    public enum TileMode {
        /**
         * Each tab average the screen width.
         * If the number of tabs is large, it is not applicable.
         */
        AVERAGE,

        /**
         * The position after scrolling will be in the center of the screen.
         * This mode is applicable to platforms with a large number of tabs.
         */
        SCROLL,

        /**
         * Like center, this mode is applicable to platforms with a large number of tabs.
         * But for the feature of “decorator.setTabCountInOneScreenWidth(5)”.
         */
        SCROLL_AND_AVERAGE,
    }

    public interface TabClickListener {
        /**
         * OnTabClick callback will triggered when new tab is selected.
         *
         * @param pos New selected tab position.
         */
        void onTabClick(int pos);
    }
}
