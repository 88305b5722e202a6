/*
 * Spaces the ranked row: the item at layout position 0 gets a left inset of
 * discovery_music_padding, and every item gets a right gap of discovery_radio_card_space, so the
 * row starts indented and items are separated by that gap.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.aiheadset.R;

public class RankRvDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private boolean firstOffsetSet = false;
    private boolean lastOffsetSet = false;

    public RankRvDividerItemDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildLayoutPosition(view);
        parent.getAdapter().getItemCount();

        if (pos == 0) {
            outRect.left = context.getResources().getDimensionPixelSize(R.dimen.discovery_music_padding);
        }
            outRect.right = context.getResources().getDimensionPixelSize(R.dimen.discovery_radio_card_space);
    }
}
