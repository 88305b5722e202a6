/*
 * Spaces items in runs of three: items after the first three get a top gap, the first two of each
 * run a narrow right gap, and the third a wider right inset, as does the last item.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.aiheadset.R;

public class MorePageRvDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Context ctx;
    private boolean flagOne = false;
    private boolean flagTwo = false;

    public MorePageRvDividerItemDecoration(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        int childCount = parent.getAdapter().getItemCount();

        // 每3个为一组会分隔开;
        if (itemPosition / 3 > 0) {
            // Integer division gives the row: positions 0 to 2 give 0 and get no top gap, while
            // position 3 gives 1.
            outRect.top = ctx.getResources().getDimensionPixelSize(R.dimen.more_page_top_space);
        }
        // 横向间距
        if (itemPosition % 3 != 2) {
            // Position modulo 3 is the column: e.g. 4 % 3 = 1 gets dp_8, while 5 % 3 = 2 gets
            // discovery_music_padding.
            outRect.right = ctx.getResources().getDimensionPixelSize(R.dimen.dp_8);
        } else {
            outRect.right = ctx.getResources().getDimensionPixelSize(R.dimen.discovery_music_padding);
        }
        // 最后一项右侧间距
        if (itemPosition == childCount - 1) {
            // Runs last, so the final item ends with the wider inset even in column 0 or 1, e.g.
            // position 4 of 5 items.
            outRect.right = ctx.getResources().getDimensionPixelSize(R.dimen.discovery_music_padding);
        }
    }
}
