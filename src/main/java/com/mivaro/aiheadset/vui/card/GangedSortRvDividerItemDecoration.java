/*
 * Spaces the tab labels: the first label gets a left inset of discovery_music_padding, and every
 * label gets a right gap of discovery_radio_card_space.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.aiheadset.R;

public class GangedSortRvDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Context ctx;
    private boolean flagOne = false;
    private boolean flagTwo = false;

    public GangedSortRvDividerItemDecoration(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position comes from the layout, so only the item at position 0 gets the left inset,
        // whichever view holds it.
        int itemPosition = parent.getChildLayoutPosition(view);
        int childCount = parent.getAdapter().getItemCount();

        // 第一项左侧留出间距
        if (itemPosition == 0) {
            outRect.left = ctx.getResources().getDimensionPixelSize(R.dimen.discovery_music_padding);
        }
        outRect.right = ctx.getResources().getDimensionPixelSize(R.dimen.discovery_radio_card_space);
    }
}
