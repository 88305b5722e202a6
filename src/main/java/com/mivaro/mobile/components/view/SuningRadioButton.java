/*
 * A RadioButton whose button graphic is replaced by a selector drawable in each of its three
 * constructors, so instances made from code or XML look the same.
 */
package com.mivaro.mobile.components.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.mivaro.mobile.components.R;

@SuppressLint("AppCompatCustomView")
public class SuningRadioButton extends RadioButton {

	private Context context;

	public SuningRadioButton(Context context) {
		super(context);
		initView(context);
	}

	public SuningRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SuningRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// Runs after the super constructor, so it replaces any button drawable given in XML
		// attributes.
		setButtonDrawable(R.drawable.radiobutton_selector);
	}
}
