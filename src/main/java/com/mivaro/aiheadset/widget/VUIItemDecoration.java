/*
 * Adds a 1-pixel bottom gap under every RecyclerView item except the one at adapter position 0,
 * which gets no offset.
 */
package com.mivaro.aiheadset.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VUIItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view);
        if (index != 0) {
            outRect.set(0, 0, 0, 1);
        }
    }
}
