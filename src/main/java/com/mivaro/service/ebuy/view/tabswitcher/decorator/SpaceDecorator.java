package com.mivaro.service.ebuy.view.tabswitcher.decorator;

import android.util.DisplayMetrics;

/**
 * Spacing around the tab icon and title. The weights are kept as given relative values, and with
 * the defaults the top:center:bottom ratio is 2:1:2.
 */
public class SpaceDecorator {
    private DisplayMetrics mDisplayMetrics;

    // ------------
    // Optional params.
    // ------------
    private int mIconLeftSpace;

    private int mIconLeftSpaceDp = 3;       // Will be transformed to px value mIconLeftSpace.

    private int mTopSpaceWeight = 2;
    private int mCenterSpaceWeight = 1;
    private int mBottomSpaceWeight = 2;

    protected SpaceDecorator(DisplayMetrics displayMetrics) {
        this.mDisplayMetrics = displayMetrics;

        // Turns the 3 dp default into pixels, which at density 3.0 is 9 px.
        setIconLeftSpaceDp(mIconLeftSpaceDp);
    }

    public int getIconLeftSpace() {
        return mIconLeftSpace;
    }

    public int getTopSpaceWeight() {
        return mTopSpaceWeight;
    }

    public int getCenterSpaceWeight() {
        return mCenterSpaceWeight;
    }

    public int getBottomSpaceWeight() {
        return mBottomSpaceWeight;
    }

    /**
     * Set the space between icon and left side of the text.
     * If icon's gravity is RIGHT, the value can be ignored.
     *
     * @param space Space's dp value, will be transformed to px value.
     * @return This.
     */
    public SpaceDecorator setIconLeftSpaceDp(int space) {
        if (space < 0) {
            return this;
        }
        this.mIconLeftSpaceDp = space;
        mIconLeftSpace = (int) (mDisplayMetrics.density * mIconLeftSpaceDp);
        return this;
    }

    /**
     * Set the space between icon and left side of the text.
     * If icon's gravity is RIGHT, the value can be ignored.
     *
     * @param space Space has been transformed to px value.
     * @return This.
     */
    public SpaceDecorator setIconLeftSpace(int space) {
        if (space < 0) {
            return this;
        }
        // This replaces the pixel value from setIconLeftSpaceDp and does not update the dp field.
        this.mIconLeftSpace = space;
        return this;
    }

    /**
     * Set weight of top space, center space and bottom space.
     *
     * @param topWeight    Top space weight.
     * @param centerWeight Center space weight.
     * @param bottomWeight Bottom space weight.
     * @return This.
     */
    public SpaceDecorator setSpaceWeight(int topWeight, int centerWeight, int bottomWeight) {
        // All or nothing: one negative weight rejects all three. Zero is allowed, so all three may
        // be zero.
        if (topWeight < 0 || centerWeight < 0 || bottomWeight < 0) {
            return this;
        }
        this.mTopSpaceWeight = topWeight;
        this.mCenterSpaceWeight = centerWeight;
        this.mBottomSpaceWeight = bottomWeight;
        return this;
    }
}
