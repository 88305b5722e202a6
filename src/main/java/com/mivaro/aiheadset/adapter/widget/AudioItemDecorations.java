/*
 * RecyclerView decoration that puts a vertical gap above items and, when built with a colour,
 * paints that gap. layoutType 1 puts a gap above every item but the first, layoutType 2 skips the
 * first two, and any other value adds no gap.
 */
package com.mivaro.aiheadset.adapter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 间隔
 */
public class AudioItemDecorations extends RecyclerView.ItemDecoration {

    /**
     * Both constructors overwrite these defaults.
     */
    private int layoutType = 1;
    private int spacing = 0;
    private Paint paint;

    public AudioItemDecorations(int layoutType, int spacing) {
        this.layoutType = layoutType;
        this.spacing = spacing;
    }


    public AudioItemDecorations(Context context, int layoutType, int spacing, int colorId) {
        this.layoutType = layoutType;
        this.spacing = spacing;

        // A colorId of -1 means no colour: paint stays null and onDraw draws nothing, so the gap
        // shows as plain background.
        if (colorId != -1 && context != null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(context.getResources().getColor(colorId));
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (layoutType == 1) {
            if (parent.getChildAdapterPosition(view) != 0) {
                // Only the top edge is offset, so the spacing sits between items and never above
                // position 0.
                outRect.top = spacing;
            }
        } else if (layoutType == 2) {
            if (parent.getChildAdapterPosition(view) != 0 && parent.getChildAdapterPosition(view) != 1) {
                outRect.top = spacing;
            }
        }
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // Drawing needs both a non-zero gap and a paint, and only the four-argument constructor
        // with a colour supplies a paint.
        if (spacing != 0 && paint != null) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = parent.getChildAt(i);
                if (parent.getChildAdapterPosition(childAt) != 0) {
                    // Fills the strip from spacing pixels above the child's top down to that top,
                    // across the parent's padded width; with spacing 2 and a child top of 100, it
                    // covers y 98 to 100.
                    c.drawRect(parent.getPaddingLeft(), childAt.getTop() - spacing, parent.getWidth() - parent.getPaddingRight(), childAt.getTop(), paint);
                }
            }
        }
    }


}
