package com.mivaro.mobile.yunxin.ui.view.common.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片: mobile-base 的圆角 ImageView
 */
public class ProRoundImageView extends com.mivaro.mobile.commonview.shape.RoundImageView {

    public ProRoundImageView(Context context) {
        super(context);
    }

    public ProRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
