package com.mivaro.mobile.yunxin.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.ui.R;

/**
 * 加载中: 转圈和一行提示
 */
public class LoadingView extends LinearLayout {

    private TextView mTip;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflates into this view. The layout must contain yx_loading_tip.
        LayoutInflater.from(context).inflate(R.layout.yxloadingview, this, true);
        mTip = (TextView) findViewById(R.id.yx_loading_tip);
    }

    public void show() {
        show(null);
    }

    /**
     * A null tip hides the text line; an empty string keeps the line visible but blank.
     */
    public void show(String tip) {
        mTip.setText(tip == null ? "" : tip);
        mTip.setVisibility(tip == null ? View.GONE : View.VISIBLE);
        setVisibility(View.VISIBLE);
    }
}
