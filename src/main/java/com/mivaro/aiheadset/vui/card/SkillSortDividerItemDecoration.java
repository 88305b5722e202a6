/*
 * Spaces list items: every item gets an 8dp right offset, and the item at layout position 0 also
 * gets a 16dp left offset, so the list starts with an inset.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.SkillItemBean;

import java.util.ArrayList;

public class SkillSortDividerItemDecoration extends RecyclerView.ItemDecoration{
    private Context context;
    private ArrayList<SkillItemBean> items;
    private boolean leftEnabled = false;
    private boolean rightEnabled = false;

    /**
     * The items list is only stored; the offsets depend on position alone.
     */
    public SkillSortDividerItemDecoration(Context context, ArrayList<SkillItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int currentPosition = parent.getChildLayoutPosition(view);
        int itemNumbers = parent.getAdapter().getItemCount();
        if (currentPosition == 0) {
            outRect.left = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        }
        // Dimensions are read from resources on every call rather than cached.
        outRect.right = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
    }
}
