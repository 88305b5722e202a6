/*
 * Item decoration that gives every item the same left, right and bottom insets, plus a fixed top
 * inset for adapter position 0 only.
 */
package com.mivaro.aiheadset.adapter.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SearchSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int bottomSpacing;

    public SearchSpacesItemDecoration(int horizontalSpacing, int bottomSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left and right use the same value, so two items side by side end up twice
        // horizontalSpacing apart.
        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
        outRect.bottom = bottomSpacing;
        // Extra top spacing for the first item only
        if (parent.getChildAdapterPosition(view) == 0) {
            // The top inset is a literal 24 in raw pixels, not scaled by density and not set
            // through the constructor.
            outRect.top = 24;
        }
    }
}
