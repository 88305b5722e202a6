/*
 * Draws a row of rounded-rectangle page markers, one per carousel item, with the marker at the
 * current index in the active color and the rest in a faint version of it. setItemSize grows or
 * trims the paired corner-point lists to the new count and requests a layout. onMeasure then sizes
 * the view to fit exactly that many markers plus the gaps between them, and onDraw recomputes
 * every marker's corners before painting. setIndex only stores the index and redraws, so an index
 * outside 0 to count-1 leaves every marker inactive.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.aiheadset.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p><b>Description:</b> 无限循环ViewPager指示器 </p>
 */
public class AutoCycleViewPageIndicator extends View {

    /**
     * Top-left and bottom-right corners of each marker; setItemSize keeps both lists the same
     * length as itemCount.
     */
    private List<PointF> leftTops;
    private List<PointF> rightBottoms;
    private int itemWidth;
    private int space;
    private Paint paint;

    /**
     * ARGB colors: the inactive color keeps the active color's RGB with a low alpha byte.
     */
    private int activeColor = 0xff4F7DFF;
    private int inactiveColor = 0x1a4F7DFF;
    private int index;
    private int itemCount = 0;

    public AutoCycleViewPageIndicator(Context context) {
        super(context);
        init();
    }

    public AutoCycleViewPageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCycleViewPageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        leftTops = new ArrayList<>();
        rightBottoms = new ArrayList<>();
        paint = new Paint();
        paint.setAntiAlias(true);

        // Gap in pixels between adjacent markers, read once here and used by both measuring and
        // drawing.
        space = getResources().getDimensionPixelSize(R.dimen.auto_viewpager_indicator_space);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getResources().getDimensionPixelSize(R.dimen.auto_viewpager_indicator_height);
        itemWidth = getResources().getDimensionPixelSize(R.dimen.auto_viewpager_indicator_wight);
        // Ignores the parent's measure specs. Example: 3 items of width 10 with space 4 give 3*10
        // + 2*4 = 38 pixels.
        int width = itemCount * itemWidth + (itemCount - 1) * space;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 如果长度为0，直接取消绘制
        if (leftTops.size() == 0) {
            return;
        }

        int width = itemWidth;
        int height = getHeight();

        // 填充坐标数据
        for (int i = 0; i < itemCount; i++) {
            // Marker i starts at i*(space+width), so with width 10 and space 4 the third marker
            // spans x 28 to 38 over the full view height.
            leftTops.get(i).x = i * (space + width);
            leftTops.get(i).y = 0;
            rightBottoms.get(i).x = leftTops.get(i).x + width;
            rightBottoms.get(i).y = height;
        }


        // 开始绘制圆角矩形
        for (int i = 0; i < leftTops.size(); i++) {
            PointF leftTop = leftTops.get(i);
            PointF rightBot = rightBottoms.get(i);
            if (i == index) {
                paint.setColor(activeColor);
            } else {
                paint.setColor(inactiveColor);
            }
            canvas.drawRoundRect(leftTop.x, leftTop.y, rightBot.x,
                    rightBot.y, 6, 6, paint);
        }
    }

    public void setItemSize(int size) {
        itemCount = size;
        // Trims from the end first, then pads, so existing PointF objects are reused and both
        // lists end at exactly size entries.
        while (leftTops.size() > size) {
            leftTops.remove(leftTops.size() - 1);
            rightBottoms.remove(rightBottoms.size() - 1);
        }
        while (leftTops.size() < size) {
            leftTops.add(new PointF());
            rightBottoms.add(new PointF());
        }
        // The measured width depends on the count, so a new layout is needed and not just a
        // redraw.
        requestLayout();
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }
}
