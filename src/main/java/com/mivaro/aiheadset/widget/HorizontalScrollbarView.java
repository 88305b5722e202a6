/*
 * An image view that slides its image across its width in proportion to a scroll percentage.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.annotation.FloatRange;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 根据滚动的位置，显示图片
 */

public class HorizontalScrollbarView extends AppCompatImageView {
    public HorizontalScrollbarView(Context context) {
        super(context);
        initView();
    }

    public HorizontalScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HorizontalScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setScaleType(ImageView.ScaleType.FIT_START);

    }

    /**
     * Clamps percent to 0–100, then scrolls by the free width times that fraction; the image's
     * intrinsic width is read, so a drawable must be set. Example: width 200, image 40, 50 percent
     * gives scrollTo(-80), shifting the FIT_START image 80 px right.
     */
    public void setScrollPercent(@FloatRange(from = 0, to = 100) float percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        // 移动view
        scrollTo((int) (-(getWidth() - getDrawable().getIntrinsicWidth()) * percent / 100f), 0);
    }
}
