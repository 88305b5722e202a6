/*
 * A CheckBox restyled as a switch: every constructor removes the check-mark drawable, sets the
 * switch_button_common background and fixes the size at 51 by 30 dp.
 */
package com.mivaro.mobile.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.mivaro.mobile.R;

/**
 * 开关按钮
 */
public class SuningSwitchButton extends CheckBox {

	public SuningSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initButton(context);

	}

	public SuningSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initButton(context);

	}

	public SuningSwitchButton(Context context) {
		super(context);
		initButton(context);
	}

	private void initButton(Context context) {
		setButtonDrawable((Drawable) null);
		setBackgroundResource(R.drawable.switch_button_common);
		setWidth(dpToPx(context, 51));
		setHeight(dpToPx(context, 30));
	}

	int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.75, 51 dp is
		// 140.25 and becomes 140, while 30 dp is 82.5 and becomes 83.
		return (int) (dp * density + 0.5f);
	}


}
