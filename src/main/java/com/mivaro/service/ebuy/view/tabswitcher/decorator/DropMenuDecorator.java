package com.mivaro.service.ebuy.view.tabswitcher.decorator;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;

/**
 * Options for the drop-down menu: hint text, expand button, popup menu and its grid of items.
 * Sizes set through the ...Dp setters are converted to pixels when set. The plain setters take
 * pixels directly and replace that result.
 */
public class DropMenuDecorator {
    private DisplayMetrics mDisplayMetrics;

    // ------------
    // Optional params.
    // ------------

    private String mHintContent = "请切换";
    /**
     * Hint text size.
     */
    private int mHintTextSize = 15;
    /**
     * Hint text color.
     */
    private String mHintTextColor = "#353d44";
    /**
     * Pixel value of mHintTextXPaddingDp. At density 2.0 the default 14 dp gives 28 px.
     */
    private int mHintTextXPadding;
    private int mHintTextXPaddingDp = 14;
    private String mHintTextBgColor = "#ffffff";

    private int mExpandButtonWidth;
    private int mExpandButtonWidthDp = 50;
    private String mExpandButtonBgColor = "#ffffff";
    /**
     * -1 on both icons means no icon has been set.
     */
    private int mExpandIconOpenResId = -1;
    private int mExpandIconCloseResId = -1;

    private boolean mIsMenuCanOutsideTouchable = true;
    /**
     * Eight hex digits are read by Color.parseColor as #AARRGGBB, so the first pair is the alpha
     * and the menu background is partly transparent.
     */
    private String mMenuBgColor = "#eea2a2a2";
    /**
     * The LayoutParams constants are negative (-1 and -2). setMenuWidthHeight stores any value
     * without a check, so these pass through unchanged.
     */
    private int mMenuWidth = LayoutParams.MATCH_PARENT;
    private int mMenuHeight = LayoutParams.WRAP_CONTENT;
    private int mMenuPadding;
    private int mMenuPaddingDp = 20;    // Will be transformed to px value.

    private int mGridNumColumns = 4;
    private int mGridHorizontalSpacing;
    private int mGridVerticalSpacing;
    private int mGridHorizontalSpacingDp = 30;  // Will be transformed to px value.
    private int mGridVerticalSpacingDp = 20;    // Will be transformed to px value.
    private int mItemPadding;
    private int mItemPaddingDp = 5;             // Will be transformed to px value.

    private int mItemSelectedTextSize = 13;
    /**
     * Menu item text size.
     */
    private int mItemUnSelectedTextSize = 13;
    /**
     * Menu item text color.
     */
    private String mItemSelectedTextColor = "#574ba6";
    /**
     * Menu item text color.
     */
    private String mItemUnSelectedTextColor = "#353d44";

    /**
     * Drawable ID.
     */
    private int mItemSelectedTextBgResId = -1;
    /**
     * Drawable ID.
     */
    private int mItemUnSelectedTextBgResId = -1;

    protected DropMenuDecorator(DisplayMetrics displayMetrics) {
        this.mDisplayMetrics = displayMetrics;

        // mDisplayMetrics must be assigned before these calls. Each call turns one dp default into
        // its pixel field, e.g. 50 dp at density 3.0 gives a 150 px button width.
        setHintTextXPaddingDp(mHintTextXPaddingDp);
        setExpandButtonWidthDp(mExpandButtonWidthDp);
        setMenuPaddingDp(mMenuPaddingDp);
        setGridHorizontalSpacingDp(mGridHorizontalSpacingDp);
        setGridVerticalSpacingDp(mGridVerticalSpacingDp);
        setItemPaddingDp(mItemPaddingDp);
    }

    public String getHintContent() {
        return mHintContent;
    }

    public int getHintTextSize() {
        return mHintTextSize;
    }

    /**
     * Every color getter parses its string on each call. A malformed string from a setter is only
     * reported here, when Color.parseColor throws IllegalArgumentException.
     */
    public int getHintTextColor() {
        return Color.parseColor(mHintTextColor);
    }

    public int getHintTextXPadding() {
        return mHintTextXPadding;
    }

    public int getHintTextBgColor() {
        return Color.parseColor(mHintTextBgColor);
    }

    public int getExpandButtonWidth() {
        return mExpandButtonWidth;
    }

    public int getExpandButtonBgColor() {
        return Color.parseColor(mExpandButtonBgColor);
    }

    public int getExpandIconOpenResId() {
        return mExpandIconOpenResId;
    }

    public int getExpandIconCloseResId() {
        return mExpandIconCloseResId;
    }

    public boolean isMenuCanOutsideTouchable() {
        return mIsMenuCanOutsideTouchable;
    }

    public int getMenuBgColor() {
        return Color.parseColor(mMenuBgColor);
    }

    public int getMenuWidth() {
        return mMenuWidth;
    }

    public int getMenuHeight() {
        return mMenuHeight;
    }

    public int getMenuPadding() {
        return mMenuPadding;
    }

    public int getGridNumColumns() {
        return mGridNumColumns;
    }

    public int getGridHorizontalSpacing() {
        return mGridHorizontalSpacing;
    }

    public int getGridVerticalSpacing() {
        return mGridVerticalSpacing;
    }

    public int getItemPadding() {
        return mItemPadding;
    }

    public int getItemSelectedTextSize() {
        return mItemSelectedTextSize;
    }

    public int getItemUnSelectedTextSize() {
        return mItemUnSelectedTextSize;
    }

    public int getItemSelectedTextColor() {
        return Color.parseColor(mItemSelectedTextColor);
    }

    public int getItemUnSelectedTextColor() {
        return Color.parseColor(mItemUnSelectedTextColor);
    }

    public int getItemSelectedTextBgResId() {
        return mItemSelectedTextBgResId;
    }

    public int getItemUnSelectedTextBgResId() {
        return mItemUnSelectedTextBgResId;
    }

    /**
     * Set drop menu hint content.
     *
     * @param hint Hint string.
     * @return This.
     */
    public DropMenuDecorator setHintContent(String hint) {
        this.mHintContent = hint;
        return this;
    }

    /**
     * Set drop menu hint text size.
     *
     * @param textSize Hint text size.
     * @return This.
     */
    public DropMenuDecorator setHintTextSize(int textSize) {
        this.mHintTextSize = textSize;
        return this;
    }

    /**
     * Set drop menu hint text color.
     *
     * @param textColor Hint text color.
     * @return This.
     */
    public DropMenuDecorator setHintTextColor(String textColor) {
        this.mHintTextColor = textColor;
        return this;
    }

    /**
     * Set drop menu hint text x padding. The param will be transformed to px value.
     *
     * @param xPadding Hint text x padding.
     * @return This.
     */
    public DropMenuDecorator setHintTextXPaddingDp(int xPadding) {
        // Negative values are ignored and the earlier padding is kept. Zero is allowed.
        if (xPadding < 0) {
            return this;
        }
        this.mHintTextXPaddingDp = xPadding;
        // The result truncates toward zero: 14 dp at density 1.5 is 21 px, and at 2.625 it is
        // (int) 36.75 = 36 px.
        mHintTextXPadding = (int) (mDisplayMetrics.density * mHintTextXPaddingDp);
        return this;
    }

    /**
     * Set drop menu hint text x padding. The param has been transformed to px value.
     *
     * @param xPadding Hint text x padding.
     * @return This.
     */
    public DropMenuDecorator setHintTextXPadding(int xPadding) {
        if (xPadding < 0) {
            return this;
        }
        // This replaces the pixel value from the dp setter, and a later dp call replaces it again.
        this.mHintTextXPadding = xPadding;
        return this;
    }

    /**
     * Set drop menu hint text bg color.
     *
     * @param bgColor String bg color.
     * @return This.
     */
    public DropMenuDecorator setHintTextBgColor(String bgColor) {
        this.mHintTextBgColor = bgColor;
        return this;
    }

    /**
     * Set drop menu expand button width. The param will be transformed to px value.
     *
     * @param width Button width.
     * @return This.
     */
    public DropMenuDecorator setExpandButtonWidthDp(int width) {
        if (width < 0) {
            return this;
        }
        this.mExpandButtonWidthDp = width;
        mExpandButtonWidth = (int) (mDisplayMetrics.density * mExpandButtonWidthDp);
        return this;
    }

    /**
     * Set drop menu expand button width. The param has been transformed to px value.
     *
     * @param width Button width.
     * @return This.
     */
    public DropMenuDecorator setExpandButtonWidth(int width) {
        if (width < 0) {
            return this;
        }
        this.mExpandButtonWidth = width;
        return this;
    }

    /**
     * Set drop menu expand button bg color.
     *
     * @param bgColor String bg color.
     * @return This.
     */
    public DropMenuDecorator setExpandButtonBgColor(String bgColor) {
        mExpandButtonBgColor = bgColor;
        return this;
    }

    /**
     * Set drop menu expand icon.
     *
     * @param openResId  Expand icon in the status of opening menu.
     * @param closeResId Expand icon in the status of closing menu.
     * @return This.
     */
    public DropMenuDecorator setExpandIconResId(int openResId, int closeResId) {
        // Both ids are stored as given, including -1.
        mExpandIconOpenResId = openResId;
        mExpandIconCloseResId = closeResId;
        return this;
    }

    /**
     * Set whether to consume touch events when the area of drop menu outside.
     *
     * @param touchable Whether consume the touch event or not.
     * @return This.
     */
    public DropMenuDecorator setMenuCanOutsideTouchable(boolean touchable) {
        mIsMenuCanOutsideTouchable = touchable;
        return this;
    }

    /**
     * Set drop menu's bg color.
     *
     * @param bgColor String bg color.
     * @return This.
     */
    public DropMenuDecorator setMenuBgColor(String bgColor) {
        mMenuBgColor = bgColor;
        return this;
    }

    /**
     * Set drop menu width and height.
     *
     * @param width  Menu width.
     * @param height Menu height.
     * @return This.
     */
    public DropMenuDecorator setMenuWidthHeight(int width, int height) {
        // There is no range check. LayoutParams.MATCH_PARENT, WRAP_CONTENT or any pixel size is
        // stored as passed.
        this.mMenuWidth = width;
        this.mMenuHeight = height;
        return this;
    }

    /**
     * Set drop menu padding. The param will be transformed to px value.
     *
     * @param padding Menu padding.
     * @return This.
     */
    public DropMenuDecorator setMenuPaddingDp(int padding) {
        if (padding < 0) {
            return this;
        }
        this.mMenuPaddingDp = padding;
        mMenuPadding = (int) (mDisplayMetrics.density * mMenuPaddingDp);
        return this;
    }

    /**
     * Set drop menu padding. The param has been transformed to px value.
     *
     * @param padding Menu padding.
     * @return This.
     */
    public DropMenuDecorator setMenuPadding(int padding) {
        if (padding < 0) {
            return this;
        }
        this.mMenuPadding = padding;
        return this;
    }

    /**
     * Set drop menu's grid number of columns.
     *
     * @param columnNum The column number.
     * @return This.
     */
    public DropMenuDecorator setGridNumColumns(int columnNum) {
        // Stored without a check, so zero or negative column counts are kept.
        this.mGridNumColumns = columnNum;
        return this;
    }

    /**
     * Set drop menu's grid horizontal spacing. The param will be transformed to px value.
     *
     * @param spacing Horizontal spacing.
     * @return This.
     */
    public DropMenuDecorator setGridHorizontalSpacingDp(int spacing) {
        if (spacing < 0) {
            return this;
        }
        this.mGridHorizontalSpacingDp = spacing;
        mGridHorizontalSpacing = (int) (mDisplayMetrics.density * mGridHorizontalSpacingDp);
        return this;
    }

    /**
     * Set drop menu's grid horizontal spacing. The param has been transformed to px value.
     *
     * @param spacing Horizontal spacing.
     * @return This.
     */
    public DropMenuDecorator setGridHorizontalSpacing(int spacing) {
        if (spacing < 0) {
            return this;
        }
        this.mGridHorizontalSpacing = spacing;
        return this;
    }

    /**
     * Set drop menu's grid vertical spacing. The param will be transformed to px value.
     *
     * @param spacing vertical spacing.
     * @return This.
     */
    public DropMenuDecorator setGridVerticalSpacingDp(int spacing) {
        if (spacing < 0) {
            return this;
        }
        this.mGridVerticalSpacingDp = spacing;
        mGridVerticalSpacing = (int) (mDisplayMetrics.density * mGridVerticalSpacingDp);
        return this;
    }

    /**
     * Set drop menu's grid vertical spacing. The param has been transformed to px value.
     *
     * @param spacing vertical spacing.
     * @return This.
     */
    public DropMenuDecorator setGridVerticalSpacing(int spacing) {
        if (spacing < 0) {
            return this;
        }
        this.mGridVerticalSpacing = spacing;
        return this;
    }

    /**
     * Set drop menu item's padding. The param will be transformed to px value.
     *
     * @param padding TextView padding.
     * @return This.
     */
    public DropMenuDecorator setItemPaddingDp(int padding) {
        if (padding < 0) {
            return this;
        }
        this.mItemPaddingDp = padding;
        mItemPadding = (int) (mDisplayMetrics.density * mItemPaddingDp);
        return this;
    }

    /**
     * Set drop menu item's padding. The param has been transformed to px value.
     *
     * @param padding TextView padding.
     * @return This.
     */
    public DropMenuDecorator setItemPadding(int padding) {
        if (padding < 0) {
            return this;
        }
        this.mItemPadding = padding;
        return this;
    }

    /**
     * Set drop menu item's text size.
     *
     * @param selectedTextSize   Selected text size.
     * @param unSelectedTextSize Un selected text size.
     * @return This.
     */
    public DropMenuDecorator setItemTextSize(int selectedTextSize, int unSelectedTextSize) {
        // All or nothing: if either size is zero or negative, neither size changes.
        if (selectedTextSize <= 0 || unSelectedTextSize <= 0) {
            return this;
        }
        this.mItemSelectedTextSize = selectedTextSize;
        this.mItemUnSelectedTextSize = unSelectedTextSize;
        return this;
    }

    /**
     * Set drop menu item's text color.
     *
     * @param selectedTextColor   Selected text color.
     * @param unSelectedTextColor Un selected text color.
     * @return This.
     */
    public DropMenuDecorator setItemSelectedTextColor(String selectedTextColor, String unSelectedTextColor) {
        // Both strings are stored unparsed, and a bad one surfaces only in the matching getter.
        this.mItemSelectedTextColor = selectedTextColor;
        this.mItemUnSelectedTextColor = unSelectedTextColor;
        return this;
    }

    /**
     * Set drop menu item's bg resId.
     *
     * @param selectedResId   Selected bg resId.
     * @param unSelectedResId Un selected bg resId.
     * @return This.
     */
    public DropMenuDecorator setItemSelectedTextBgResId(int selectedResId, int unSelectedResId) {
        // Both ids are stored as given. -1 matches the default of no background.
        this.mItemSelectedTextBgResId = selectedResId;
        this.mItemUnSelectedTextBgResId = unSelectedResId;
        return this;
    }

}
