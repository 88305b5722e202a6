/*
 * Wraps a single AppView in a card with the shared rounded background, and passes one app result
 * on to it.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;

public class AppSingleCard extends RelativeLayout {
    private Context context;
    private AppView appView;

    public AppSingleCard(Context context) {
        this(context, null);
    }

    public AppSingleCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The background colour is set and then replaced by the rounded drawable, before the layout is
     * inflated.
     */
    public AppSingleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setBackgroundColor(getResources().getColor(R.color.vui_card_background_color));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));
        drawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(drawable);
        initView();
    }

    private void initView() {
        inflate(context, R.layout.card_single_app, this);
        findViews();
    }

    private void findViews() {
        appView = (AppView) findViewById(R.id.app_view);
    }

    /**
     * Needs a non-null item. Its package name goes onto the AppView as the plain view tag before
     * the item itself is passed on. Does nothing if the layout has no app_view.
     */
    public void setData(AppSingleResponseItem item) {
        if (appView != null) {
            appView.setTag(item.getPackageName());
            appView.setData(item);
        }
    }
}
