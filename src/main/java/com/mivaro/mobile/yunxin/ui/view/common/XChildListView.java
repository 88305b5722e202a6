package com.mivaro.mobile.yunxin.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在列表条目里的列表: 按全部内容测量高度, 不自己滚动
 */
public class XChildListView extends ListView {

    public XChildListView(Context context) {
        super(context);
    }

    public XChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XChildListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same as the grid version: the list reports the height of all rows, so it does not scroll
        // on its own.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
