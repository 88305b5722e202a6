/*
 * Tab button that shows an icon over a title and handles its own clicks. Each tap selects this
 * tab, which deselects sibling MainTabView children of the same parent. It then replays a short
 * scale pulse on the icon, and only after that forwards the click to the listener given through
 * setOnClickListener.
 */
package com.mivaro.aiheadset.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

public class MainTabView extends LinearLayout implements View.OnClickListener {

    private TextView titleView;
    private ImageView iconView;
    /**
     * Animation target for the icon. The animator sets its "scale" property, so ViewWrapper must
     * offer a setScale(float) setter.
     */
    private ViewWrapper iconWrapper;

    private OnClickListener clickListener;
    private ValueAnimator scaleAnimator;

    public MainTabView(Context context) {
        super(context);
        initView(context, null);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_main_tab_view, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = findViewById(R.id.tv_main_tab_view_title);
        iconView = findViewById(R.id.iv_main_tab_view_icon);

        iconWrapper = new ViewWrapper(iconView);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainTabView);
            // Styleable index 0 holds the icon drawable and index 1 the title text; absent values
            // leave the layout's defaults in place.
            if (ta.hasValue(0)) {
                Drawable iconDrawable = ta.getDrawable(0);
                iconView.setImageDrawable(iconDrawable);
            }
            if (ta.hasValue(1)) {
                CharSequence title = ta.getText(1);
                titleView.setText(title);
            }
            ta.recycle();
        }

        // The view registers itself as its own click listener through super. The overridden
        // setOnClickListener only stores an outside listener and never reaches View.
        super.setOnClickListener(this);

        // Pulse from 1.0 to 1.1 and back to 1.0 over 200 ms at a linear rate, so the icon is 10%
        // larger at the midpoint.
        scaleAnimator = ObjectAnimator.ofFloat(iconWrapper, "scale", 1.0f, 1.1f, 1.0f);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.setDuration(200);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // 代理点击事件
        clickListener = l;
    }

    @Override
    public void onClick(View v) {
        setSelected(true);
        // end() jumps a running pulse to its final scale of 1.0 before the restart, so each quick
        // repeated tap plays the pulse from the beginning.
        if (scaleAnimator.isRunning()) {
            scaleAnimator.end();
        }
        scaleAnimator.start();
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public CharSequence getText() {
        return titleView.getText();
    }

    /**
     * 设置选中状态，同级的tab自动取消选中
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Only selecting spreads to siblings. Each deselected sibling returns here early, so the
        // calls never recurse.
        if (!selected) {
            return;
        }
        if (getParent() == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View brother = parent.getChildAt(i);
            if (brother instanceof MainTabView && brother != this) {
                brother.setSelected(false);
            }
        }
    }
}
