/*
 * Fills a shape like a plain ShapeDrawable, then strokes a circle over it with a separate border
 * paint. The border starts transparent with width zero, so nothing extra is drawn until
 * setBorderWith gets a positive width.
 */
package com.mivaro.mobile.commonview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Desc: 带圆形边框的ShapeDrawable
 */
public class StrokeShapeDrawable extends ShapeDrawable {

    private Paint mBorderPaint;

    public StrokeShapeDrawable() {
        super();
        init();
    }

    public StrokeShapeDrawable(Shape shape) {
        super(shape);
        init();
    }

    private void init(){
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(0);
        mBorderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderWith(float width){
        mBorderPaint.setStrokeWidth(width);
    }
    public void setBorderColor(String bColor) {
        setBorderColor(Color.parseColor(bColor));
    }

    public void setBorderColor(int bColor){
        mBorderPaint.setColor(bColor);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(mBorderPaint.getStrokeWidth()>0){
            Rect rect = getBounds();
            // Subtracting the stroke width keeps the stroke inside the bounds: with right 100 and
            // width 4, the radius is 48 and the stroke reaches out to 50 from the centre.
            float radius = (rect.right-mBorderPaint.getStrokeWidth())/2;
            canvas.drawCircle(rect.right/2.0F, rect.bottom/2.0F,radius,mBorderPaint);
        }
    }
}
