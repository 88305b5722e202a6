package com.mivaro.mobile.yunxin.ui.view.common.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片: mobile-base 的圆角 ImageView
 */
public class RoundImageView extends com.mivaro.mobile.commonview.shape.RoundImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passed to the base class unchanged, so values must be ones it accepts.
     */
    public void setType(int type) {
        setRoundType(type);
    }

    /**
     * Radius is passed to the base class as is.
     */
    public void setBorderRadius(int radius) {
        setRoundRadius(radius);
    }
}
