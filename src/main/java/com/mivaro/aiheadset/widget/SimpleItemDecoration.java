package com.mivaro.aiheadset.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between list/grid items: {@code horizontalSpace} pixels to the right of and
 * {@code verticalSpace} pixels below every item.
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;

    private SimpleItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    /**
     * The only way to create one, since the constructor is private.
     */
    public static SimpleItemDecoration create(int horizontalSpace, int verticalSpace) {
        return new SimpleItemDecoration(horizontalSpace, verticalSpace);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The space is also added after the last item of each row and column. Nothing is added on
        // the left or top.
        outRect.set(0, 0, horizontalSpace, verticalSpace);
    }
}
