/*
 * A list footer that inflates a layout holding one TextView and shows a "no more data" message.
 * The text comes from the have_nomore_data XML attribute and can be replaced later through
 * setmTvBottom.
 */
package com.mivaro.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.R;

public class SuningFooterView extends LinearLayout {

	private TextView noMoreDataView;
	private String noMoreDataText;

	public SuningFooterView(Context context) {
		// Null attrs still work: the styled attribute then yields null, so the label starts empty.
		this(context, null);
	}

	public SuningFooterView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.already_reach_bottom);
		noMoreDataText = typedArray.getString(R.styleable.already_reach_bottom_have_nomore_data);
		typedArray.recycle();
		// initView must run after noMoreDataText is read, because it applies that text to the
		// inflated TextView.
		initView(context);
	}

	public void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.already_reach_bottom, this);
		noMoreDataView = (TextView) findViewById(R.id.tv_common_nomore_data);
		noMoreDataView.setText(noMoreDataText);
	}

	public void setmTvBottom(String mTvBottom) {
		noMoreDataView.setText(mTvBottom);
	}
}
