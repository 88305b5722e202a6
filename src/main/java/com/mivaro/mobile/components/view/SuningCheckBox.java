/*
 * Check box drawn only by the cpt_checkbox_selector background at a fixed 18 dp square, with the
 * default button image removed, set up the same way by all three constructors.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.mivaro.mobile.components.R;

public class SuningCheckBox extends CheckBox {

    public SuningCheckBox(Context context) {
        super(context);
        initView(context);
    }

    public SuningCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SuningCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setButtonDrawable(null);
        setBackgroundResource(R.drawable.cpt_checkbox_selector);
        setWidth(dip2px(context, 18));
        setHeight(dip2px(context, 18));
    }

    int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 18 dp at density 2.75 is 49.5, giving
        // 50 pixels.
        return (int) (dpValue * scale + 0.5f);
    }
}
