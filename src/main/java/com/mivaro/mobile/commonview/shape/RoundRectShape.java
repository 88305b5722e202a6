/*
 * Draws a rounded rectangle that can keep only one side rounded. A copy of the rectangle is
 * stretched past the opposite edge by one radius, so the corners on that edge fall outside the
 * original area. drawBorder applies the same rule to any bounds it is given.
 */
package com.mivaro.mobile.commonview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

/**
 * Desc: 可自定义扩展的通用圆形矩形
 */
public class RoundRectShape extends RectShape {

    protected static final int TYPE_ROUND_NORMAL = 1;
    protected static final int TYPE_ROUND_TOP = 2;
    protected static final int TYPE_ROUND_BOTTOM = 3;
    protected static final int TYPE_ROUND_LEFT = 4;
    protected static final int TYPE_ROUND_RIGHT = 5;

    private float rx = 0;
    private float ry = 0;
    private int roundType = TYPE_ROUND_NORMAL;

    public RoundRectShape(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    public void setRoundType(int roundType) {
        this.roundType = roundType;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rect = new RectF(rect());
        // A fresh RectF is needed because handleRoundType edits the rectangle in place.
        rect = handleRoundType(rect);
        canvas.drawRoundRect(rect, rx, ry, paint);
    }

    protected void drawBorder(Canvas canvas,Paint paint,Rect bound) {
        RectF rect = new RectF(bound);
        rect = handleRoundType(rect);
        canvas.drawRoundRect(rect, rx, ry, paint);
    }

    /**
     * For TYPE_ROUND_TOP with a height of 100 and ry 10, bottom becomes 110, so the lower corners
     * curve below 100; unknown types change nothing.
     */
    private RectF handleRoundType(RectF rect) {
        if (roundType == TYPE_ROUND_TOP) {
            rect.bottom += ry;
        } else if (roundType == TYPE_ROUND_BOTTOM) {
            rect.top -= ry;
        } else if (roundType == TYPE_ROUND_LEFT) {
            rect.right += rx;
        } else if (roundType == TYPE_ROUND_RIGHT) {
            rect.left -= rx;
        }
        return rect;
    }

}
