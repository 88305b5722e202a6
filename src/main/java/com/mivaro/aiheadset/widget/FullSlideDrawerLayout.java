package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * 抽屉滑动时，内容区域跟随抽屉一起平移
 */
public class FullSlideDrawerLayout extends DrawerLayout implements DrawerLayout.DrawerListener {
    /**
     * Create a new DrawerLayout the given context.
     *
     * @param context The context this view is inside
     */
    public FullSlideDrawerLayout(@NonNull Context context) {
        super(context);
        setupDrawers();
    }

    /**
     * Create a new DrawerLayout the given context.
     *
     * @param context The context this view is inside
     * @param attrs   The attributes to apply to this view
     */
    public FullSlideDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupDrawers();
    }

    /**
     * Create a new DrawerLayout the given context.
     *
     * @param context  The context this view is inside
     * @param attrs    The attributes to apply to this view
     * @param defStyle The default style to apply to this view
     */
    public FullSlideDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupDrawers();
    }

    private void setupDrawers(){
        // No dimming scrim or edge shadow is drawn; the content moving beside the drawer shows it
        // is open.
        setScrimColor(Color.TRANSPARENT);
        setDrawerShadow(new ColorDrawable(Color.TRANSPARENT), Gravity.START);
        setDrawerShadow(new ColorDrawable(Color.TRANSPARENT), Gravity.END);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout listens to its own drawer events only while attached, and each attach is
        // matched by a removal on detach.
        addDrawerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeDrawerListener(this);
    }

    /**
     * Sets the content's horizontal translation to drawer width times offset; for example, a 300 px
     * drawer at 0.5 gives 150. Translation moves both edges, so the content shifts without narrowing.
     * Null views are ignored.
     */
    void applySlideOffset(View content, View drawer, float offset) {
        if (content == null || drawer == null) return;
        content.setTranslationX(drawer.getWidth() * offset);
    }


    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        // Assumes the content is child 0.
        applySlideOffset(getChildAt(0), drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // Open and close pin the offset at exactly 1 or 0 and assume the drawer is child 1.
        applySlideOffset(getChildAt(0), getChildAt(1), 1);
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        applySlideOffset(getChildAt(0), getChildAt(1), 0);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
