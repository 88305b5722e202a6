/*
 * Draws a row of circular page dots, one per item, with the dot at the current index filled and
 * the others outlined. setItemSize resizes the list of dot centres and requests a new layout.
 * onMeasure sizes the view from the item count and a dimension resource, and onDraw recomputes
 * each centre from the real height before painting. setIndex only triggers a redraw.
 */
package com.mivaro.aiheadset.vui.card.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class StickPageIndicator extends View {
    private Paint mPaint;
    private Paint mStrokePaint;
    private int mainColor = 0xFFCCCCCC;
    private int otherColor = 0xFFFFFFFF;
    private int index;
    /**
     * Holds one centre per item; setItemSize keeps its length equal to itemSize, and onDraw reads
     * both.
     */
    private List<PointF> points;
    private int itemSize = 0;
    private int space;

    public StickPageIndicator(Context context) {
        super(context);
        init();
    }

    public StickPageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickPageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void init() {
        points = new ArrayList<>();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(otherColor);
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(mainColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        space = getResources().getDimensionPixelSize(R.dimen.music_page_indicator_space);
        LogUtils.debug("space = " + space);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getResources().getDimensionPixelSize(R.dimen.music_page_indicator_height);
        // Each dot is a square whose side is the height, with space between dots. Example: height
        // 20, space 8 and three items give 20*3 + 2*8 = 76; zero items give -8, which is clamped
        // to 0.
        int width = Math.max(0, height * itemSize + (itemSize - 1) * space);
        LogUtils.debug("height = " + height + " width = " + width);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.size() == 0) {
            return;
        }
        // The height is the dot diameter, so the radius is size / 2. For dot i the centre is
        // (space + size) * i + size / 2: with size 20, space 8 and i = 2 that is 28*2 + 10 = 66,
        // so the last dot spans 56 to 76, matching the measured width.
        float size = getHeight();
        LogUtils.debug("size = " + size);
        for (int i = 0; i < itemSize; i++) {
            PointF pointF = points.get(i);
            pointF.x = (space + size) * i + size / 2;
            points.get(i).y = size / 2;
        }
        for (int i = 0; i < points.size(); i++) {
            PointF pointF = points.get(i);
            LogUtils.debug("x = " + pointF.x + " y = " + pointF.y);
            // mPaint is switched to mainColor before the filled dot is drawn; outlined dots use
            // mStrokePaint.
            if (i == index) {
                mPaint.setColor(mainColor);
                canvas.drawCircle(pointF.x, pointF.y, size / 2, mPaint);
            } else {
                canvas.drawCircle(pointF.x, pointF.y, size / 2, mStrokePaint);
            }
        }
    }

    public void setItemSize(int size) {
        this.itemSize = size;
        // Trims or pads the list until its length equals size, reusing the PointF objects already
        // there; onDraw fills in their coordinates.
        while (points.size() > size) {
            points.remove(points.size() - 1);
        }
        while (points.size() < size) {
            points.add(new PointF());
        }
        requestLayout();
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }
}
