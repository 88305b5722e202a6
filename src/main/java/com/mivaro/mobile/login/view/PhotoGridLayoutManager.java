/*
 * GridLayoutManager that stops exceptions thrown during layout and prefetch from crashing the app,
 * and that turns off predictive item animations.
 */
package com.mivaro.mobile.login.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

public class PhotoGridLayoutManager extends GridLayoutManager {

    /**
     * Only the attribute-based constructor is offered, matching the signature RecyclerView uses
     * when a layout manager is named in XML.
     */
    public PhotoGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Any exception from the layout pass is printed and swallowed, so that pass is left
            // incomplete instead of crashing.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 忽略预取时抛出的IllegalArgumentException
     */
    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (IllegalArgumentException ex) {
            Log.e("TAG", "catch exception");
        }
    }

    /**
     * 关闭预测性动画
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        // RecyclerView then skips the pre-layout pass it uses to animate items moving into and out
        // of view.
        return false;
    }

}
