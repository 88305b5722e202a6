package com.mivaro.service.ebuy.view.tabswitcher.decorator;

import android.graphics.Color;
import android.util.DisplayMetrics;

/**
 * Options for the selection cursor. Each dp field is converted to pixels when it is set, by
 * multiplying with the screen density and truncating toward zero.
 */
public class CursorDecorator {
    private DisplayMetrics mDisplayMetrics;

    // ------------
    // Optional params.
    // ------------

    private CursorDecorator.CursorMode mCursorMode = CursorDecorator.CursorMode.UNDERLINE;
    /**
     * -1 means no drawable has been set.
     */
    private int mCursorResId = -1;
    private String mCursorColor = "#f29400";
    private int mCursorXPadding;
    private int mCursorYPadding;
    private int mLineHeight;                // For UNDERLINE, UNDERLINE_WRAP modes
    private int mCursorXPaddingDp = 0;    // Will be transformed to px value mCursorXPadding.
    private int mCursorYPaddingDp = 0;    // Will be transformed to px value mCursorYPadding.
    private int mLineHeightDp = 3;        // Will be transformed to px value mLineHeight.

    protected CursorDecorator(DisplayMetrics displayMetrics) {
        this.mDisplayMetrics = displayMetrics;
        // Converts the dp defaults once, so it must follow the assignment of mDisplayMetrics. At
        // density 2.75 the default 3 dp line becomes (int) 8.25 = 8 px.
        setLineHeightDp(mLineHeightDp);
        setCursorXPaddingDp(mCursorXPaddingDp);
        setCursorYPaddingDp(mCursorYPaddingDp);
    }

    public CursorDecorator.CursorMode getCursorMode() {
        return mCursorMode;
    }

    public int getCursorXPadding() {
        return mCursorXPadding;
    }

    public int getCursorYPadding() {
        return mCursorYPadding;
    }

    public int getCursorHeight() {
        // Only the underline modes have a line height. The rect modes always get -1, whatever
        // height was set.
        if (mCursorMode == CursorDecorator.CursorMode.UNDERLINE
                || mCursorMode == CursorDecorator.CursorMode.UNDERLINE_WRAP) {
            return mLineHeight;
        } else {
            return -1;
        }
    }

    public int getCursorResId() {
        return mCursorResId;
    }

    public int getCursorColor() {
        return Color.parseColor(mCursorColor);
    }

    /**
     * Choose cursor mode.
     *
     * @param mode Cursor mode.
     * @return This.
     */
    public CursorDecorator setCursorMode(CursorDecorator.CursorMode mode) {
        mCursorMode = mode;
        return this;
    }

    /**
     * Set cursor drawable. For FOCUS_RECT, FOCUS_RECT_FOREGROUND modes.
     *
     * @param resId Drawable resId.
     * @return This.
     */
    public CursorDecorator setCursorResId(int resId) {
        this.mCursorResId = resId;
        return this;
    }

    /**
     * Set cursor color. For UNDERLINE, UNDERLINE_WRAP modes.
     *
     * @param color String color.
     * @return This.
     */
    public CursorDecorator setCursorColor(String color) {
        this.mCursorColor = color;
        return this;
    }

    /**
     * Set cursor padding. For UNDERLINE_WRAP mode.
     *
     * @param xPadding X axis padding.
     * @return This.
     */
    public CursorDecorator setCursorXPaddingDp(int xPadding) {
        // Negative values are ignored and the earlier padding is kept. Zero is allowed.
        if (xPadding < 0) {
            return this;
        }
        this.mCursorXPaddingDp = xPadding;
        // The dp and pixel setters write the same pixel field, so the last call wins. The pixel
        // setter leaves the stored dp value as it was.
        mCursorXPadding = (int) (mDisplayMetrics.density * mCursorXPaddingDp);
        return this;
    }

    /**
     * Set cursor padding. For UNDERLINE_WRAP mode.
     *
     * @param xPadding X axis padding. Unit is pixel.
     * @return This.
     */
    public CursorDecorator setCursorXPadding(int xPadding) {
        if (xPadding < 0) {
            return this;
        }
        this.mCursorXPadding = xPadding;
        return this;
    }

    /**
     * Set cursor padding. For UNDERLINE_WRAP mode.
     *
     * @param yPadding Y axis padding.
     * @return This.
     */
    public CursorDecorator setCursorYPaddingDp(int yPadding) {
        if (yPadding < 0) {
            return this;
        }
        this.mCursorYPaddingDp = yPadding;
        mCursorYPadding = (int) (mDisplayMetrics.density * mCursorYPaddingDp);
        return this;
    }

    /**
     * Set cursor padding. For UNDERLINE_WRAP mode.
     *
     * @param yPadding Y axis padding. Unit is pixel.
     * @return This.
     */
    public CursorDecorator setCursorYPadding(int yPadding) {
        if (yPadding < 0) {
            return this;
        }
        this.mCursorYPadding = yPadding;
        return this;
    }

    /**
     * Underline cursor's height. For UNDERLINE, UNDERLINE_WRAP modes.
     *
     * @param lineHeightDp The height will be transformed to px value.
     */
    public CursorDecorator setLineHeightDp(int lineHeightDp) {
        if (lineHeightDp < 0) {
            return this;
        }
        this.mLineHeightDp = lineHeightDp;
        // Zero dp gives a zero-height line. A small dp can also truncate to 0 on a low-density
        // screen, e.g. 1 dp at density 0.75 gives 0 px.
        mLineHeight = (int) (mDisplayMetrics.density * mLineHeightDp);
        return this;
    }

    /**
     * Underline cursor's height. For UNDERLINE, UNDERLINE_WRAP modes.
     *
     * @param lineHeight The height. Unit is pixel.
     */
    public CursorDecorator setLineHeight(int lineHeight) {
        if (lineHeight < 0) {
            return this;
        }
        this.mLineHeight = lineHeight;
        return this;
    }

    public enum CursorMode {
        /**
         * Orange colored line will be showed at the bottom.
         * Attached with method setLineHeight() to adjust line height.
         */
        UNDERLINE,

        /**
         * A rectangular with rounded corners is located below the selected tab.
         */
        FOCUS_RECT,

        /**
         * A rectangular with rounded corners is located below or above the selected tab.
         */
        FOCUS_RECT_FOREGROUND,

        /**
         * The width of the line colored to orange is the same as selected tab's width.
         * If tab's width is MATCH_PARENT, the width will be equal to tabTitle's width.
         * Attached with methods setCursorXPadding() and setCursorYPadding() to adjust the line position,
         * the original position is at the bottom,
         * and method setLineHeight() will be used to adjust line height.
         */
        UNDERLINE_WRAP,
    }
}
