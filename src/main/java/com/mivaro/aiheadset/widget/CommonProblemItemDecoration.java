/*
 * Reserves one pixel below every RecyclerView item, so each item is separated from the next by a
 * one-pixel gap.
 */
package com.mivaro.aiheadset.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommonProblemItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);//画分割线（划分边框）
    }

}
