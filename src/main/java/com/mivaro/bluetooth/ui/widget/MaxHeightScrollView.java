/*
 * ScrollView whose height can be capped by a maxHeight styled attribute or by setMaxHeight.
 * onMeasure shrinks the incoming height spec before ScrollView measures, so content taller than
 * the cap scrolls instead of growing the view. Any value of zero or below means no cap.
 */
package com.mivaro.bluetooth.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.mivaro.bluetooth.R;

public class MaxHeightScrollView extends ScrollView {
    /**
     * -1 means no cap; onMeasure only clamps when the value is above zero.
     */
    private float maxHeight = -1;

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            // getDimension returns pixels, so a 300dp attribute is already scaled for the screen;
            // a missing attribute keeps -1.
            maxHeight = a.getDimension(R.styleable.MaxHeightScrollView_maxHeight, -1);
            a.recycle();
        }
    }

    public MaxHeightScrollView(Context context) {
        // Every constructor chains into the three-argument one, so the attribute is read in one
        // place.
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size is clamped and the parent's mode is kept, e.g. AT_MOST 800 with maxHeight
        // 500 becomes AT_MOST 500; UNSPECIFIED becomes AT_MOST maxHeight.
        if (maxHeight > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED) {
                // The cast truncates, e.g. 500.7 px gives a cap of 500.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) maxHeight, MeasureSpec.AT_MOST);
            } else {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(heightMeasureSpec), (int) maxHeight), mode);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 获取对应控件的最大高度
     */
    public float getMaxHeight() {
        return maxHeight;
    }

    /**
     * 设置对应控件的最大高度
     *
     * @param maxHeight 最大高度
     */
    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
        // requestLayout re-runs onMeasure so a new cap applies; passing zero or a negative value
        // removes the cap.
        requestLayout();
        invalidate();
    }
}
