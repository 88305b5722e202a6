/*
 * Gives every tile in the decorated list a right gap of discovery_radio_card_space, so
 * neighbouring tiles are spaced evenly and the last tile keeps the gap too.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.aiheadset.R;

public class GangedRvDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Context ctx;
    private boolean flagOne = false;
    private boolean flagTwo = false;

    public GangedRvDividerItemDecoration(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        int childCount = parent.getAdapter().getItemCount();
        // The dimension resource is read as a pixel size for the current screen density.
        outRect.right = ctx.getResources().getDimensionPixelSize(R.dimen.discovery_radio_card_space);
    }
}
