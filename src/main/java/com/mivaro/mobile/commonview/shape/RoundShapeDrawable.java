/*
 * Fills its shape like a ShapeDrawable, then strokes a rounded border on top by handing its own
 * bounds and border paint to a RoundRectShape. The border paint starts transparent with width
 * zero. The border is skipped until both a positive width and a RoundRectShape are set, and that
 * shape may be separate from the one used for the fill.
 */
package com.mivaro.mobile.commonview.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Desc: 背景边框ShapeDrawable，用于圆角矩形四边的边框设置
 */
public class RoundShapeDrawable extends ShapeDrawable {

    private Paint mBorderPaint;
    private RoundRectShape mRoundRectShape;

    public RoundShapeDrawable() {
        super();
        init();
    }

    public RoundShapeDrawable(Shape shape) {
        super(shape);
        init();
    }

    private void init() {
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(0);
        mBorderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderWith(float width) {
        mBorderPaint.setStrokeWidth(width);
    }

    public void setBorderColor(String bColor) {
        setBorderColor(Color.parseColor(bColor));
    }

    public void setBorderColor(int bColor) {
        mBorderPaint.setColor(bColor);
    }

    public void setRoundRectShape(RoundRectShape mRoundRectShape) {
        this.mRoundRectShape = mRoundRectShape;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The stroke is centred on the edge of the bounds, so half its width lies outside them.
        if (mBorderPaint.getStrokeWidth() > 0 && mRoundRectShape != null) {
            mRoundRectShape.drawBorder(canvas,mBorderPaint,getBounds());
        }
    }

}
