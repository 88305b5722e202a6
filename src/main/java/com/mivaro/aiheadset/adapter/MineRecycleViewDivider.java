/*
 * Draws separators between RecyclerView children. getItemOffsets reserves dividerHeight pixels
 * after each item, and onDraw paints into that gap, drawing vertically or horizontally according
 * to the orientation fixed at construction. The theme's listDivider drawable is loaded by both
 * constructors, and the longer one adds a fill Paint in a given color; when both exist, each gap
 * is painted with both. The left/right offsets and the skipping of the last item apply only to
 * vertical lists.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MineRecycleViewDivider extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private int orientation;  //列表的方向
    private Drawable divider; //默认的分割线图片
    private Paint paint; //画笔，可以用来设置颜色等

    private int dividerHeight = 2; //分割线的高度，默认为2个像素

    /**
     * Inset in pixels from the list's left edge, and from its measured width on the right; only
     * drawVertical uses these.
     */
    private int leftOffset;
    private int rightOffset;
    /**
     * When true, drawVertical skips the child whose layout position is the adapter's last index,
     * though that item's offset space is still reserved.
     */
    private boolean excludeLast = false;

    //可以强制通过orientation作为参数，知道是水平还是垂直
    public MineRecycleViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager constants are accepted; any other value throws before
        // any state is set.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL)
            throw new IllegalArgumentException("请输入正确的参数！");
        this.orientation = orientation;

        // Reads android:listDivider from the context's theme; divider stays null if the theme
        // defines none. The TypedArray is recycled right after the read.
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    //创建带有指定颜色，高度和偏移的分割线
    public MineRecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor, int leftOffset, int rightOffset, boolean excludeLast) {
        // Chains to the two-argument constructor, so the theme drawable is loaded too and the
        // paint is drawn in addition to it.
        this(context, orientation);

        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);

        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
        this.excludeLast = excludeLast;
    }

    //设置每个子View底部（水平时为右侧）的间距
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item reserves dividerHeight below it when vertical and to its right when
        // horizontal, including a last item that excludeLast leaves undrawn.
        if (orientation == LinearLayoutManager.HORIZONTAL)
            outRect.set(0, 0, dividerHeight, 0);
        else
            outRect.set(0, 0, 0, dividerHeight); //注意是相对于view的界限的，顺序为左上右下
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // HORIZONTAL falls to drawHorizontal, since the constructor admits only these two values.
        if (orientation == LinearLayoutManager.VERTICAL)
            drawVertical(c, parent);
        else
            drawHorizontal(c, parent);
    }

    //绘制垂直方向的分割线
    private void drawVertical(Canvas c, RecyclerView parent) {
        //设置CutLine的左侧间距
        final int left = leftOffset;
        //设置CutLine的右侧间距
        final int right = parent.getMeasuredWidth() - rightOffset;
        //子View的个数
        final int childSize = parent.getChildCount();
        // Only attached children are visited, giving one separator per visible row.
        for (int i = 0; i < childSize; i++) {
            //子View在列表中的位置
            int laseChild = parent.getChildLayoutPosition(parent.getChildAt(i));
            // Compares the layout position, not the child index on screen, so the check matches
            // the data index of the last item.
            if (excludeLast && laseChild == parent.getAdapter().getItemCount() - 1) {
                continue;
            }

            //某个子View
            final View child = parent.getChildAt(i);
            // The line starts below the child's bottom margin and is dividerHeight tall, filling
            // the space getItemOffsets reserved. Example: child bottom 300, margin 0, height 2
            // gives a rect from top 300 to bottom 302, spanning leftOffset to the measured width
            // minus rightOffset.
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            //CutLine直线的顶点Y坐标
            final int top = child.getBottom() + layoutParams.bottomMargin;
            //CutLine直线的底部Y坐标
            final int bottom = top + dividerHeight;
            //divider不为空时绘制divider，paint不为空时绘制颜色分割线
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * Draws vertical bars right of each child, spanning the list height between top and bottom
     * padding; no offsets or last-item skip apply here.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each bar starts past the child's right margin and is dividerHeight wide.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
