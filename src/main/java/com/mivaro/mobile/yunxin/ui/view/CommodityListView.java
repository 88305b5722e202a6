/*
 * ListView whose height grows to fit all of its rows, rather than being limited by the height spec
 * its parent passes in.
 */
package com.mivaro.mobile.yunxin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Class  商品列表ListView
 */
public class CommodityListView extends ListView {

	public CommodityListView(Context context) {
		super(context);
	}
	
	public CommodityListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
	public CommodityListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because MeasureSpec keeps its mode in the top two bits.
		// AT_MOST with this near-unlimited bound replaces the parent's height limit, so the list
		// measures every row.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
