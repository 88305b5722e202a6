/*
 * Adds vertical space above list rows according to the type of the SkillItemBean found at the
 * row's layout position in a list held by the decoration.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.SkillItemBean;

import java.util.ArrayList;

public class SkillItemDividerItemDecoration extends RecyclerView.ItemDecoration{
    private Context context;
    private ArrayList<SkillItemBean> items;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With no item list, no offsets are set and the row keeps zero spacing.
        if (items == null) {
            return;
        }
        if (context == null) {
            context = parent.getContext();
        }
        int currentPosition = parent.getChildLayoutPosition(view);
        int itemNumbers = parent.getAdapter().getItemCount();
        // The layout position indexes straight into items, so the list must match the adapter's
        // order and size.
        SkillItemBean item = items.get(currentPosition);
        if (item !=null) {
            int type = item.getType();
            switch (type) {
                // Type 0 rows get a 24dp gap above, except at position 0. Type 1 rows get 20dp
                // when their own position is 0 and 32dp otherwise. Other types get no gap.
                case 0:
                    if (currentPosition != 0) {
                        outRect.top = context.getResources().getDimensionPixelSize(R.dimen.dp_24);
                    }

                    break;

                case 1:
                    if (item.getPosition() == 0) {
                        outRect.top = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
                    } else {
                        outRect.top = context.getResources().getDimensionPixelSize(R.dimen.dp_32);
                    }

                    break;
            }
        }
    }
}
