/*
 * Draws a rounded horizontal progress bar: an inset track, then a fill whose length is
 * currentCount/maxCount of the width. onMeasure records the size that onDraw reads. Call
 * setMaxCount before setCurrentCount, because the clamp uses whatever maximum is current.
 * setCurrentCount requests a redraw.
 */
package com.mivaro.aiheadset.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {
    private static final int[] colors=new int[]{0xff0a6ff8,0xff1e56fa,0xff4129fe};

    private float maxCount;
    private float currentCount;
    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint=new Paint();
        paint.setAntiAlias(true);
        // A corner radius of half the height makes both ends semicircular.
        final int r=viewHeight/2;
        final int padding=dp(0);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xfff2f2f2);
        // The track is inset 4 px, one pixel more than the fill, which starts at 3.
        canvas.drawRoundRect(new RectF(padding+4,padding+4,viewWidth-4,viewHeight-4),r,r,paint);
        final float percent=currentCount/maxCount;
        // The right edge scales the inner width. For example, width 300 with 120 of 400 gives 0.3
        // × 297 = 89.1.
        RectF rectF=new RectF(padding+3,padding+3,(viewWidth-3)*percent,viewHeight-3);
        // Up to one third the fill is one solid color. At exactly zero it is transparent, so
        // nothing shows.
        if(percent<=0.33333334f){
            if (percent!=0) {
                paint.setColor(colors[0]);
            }else{
                paint.setColor(Color.TRANSPARENT);
            }
        }else{
            // Above one third the fill is a gradient of the first two colors, or all three above
            // two thirds. For example, 250 of 400 is 0.625, which gives two.
            int length;
            if (percent<=0.6666667f){
                length=2;
            }else{
                length=3;
            }
            int color[]=new int[length];
            System.arraycopy(colors,0,color,0,length);
            float[]positions=new float[color.length];
            if (positions.length==2){
                positions[0]=0;
                positions[1]=1-positions[0];
            }else{
                positions[0]=0;
                positions[1]=(maxCount /3)/currentCount;
                positions[2]=1-positions[0]*2;
            }
            positions[positions.length-1]=1;
            // The gradient runs from x 3 to the fill's right edge, so its whole color range sits
            // inside the fill.
            LinearGradient mPorcess = new LinearGradient(3, 3, (viewWidth-3)*percent,viewHeight-3, color, null, Shader.TileMode.MIRROR);
            paint.setShader(mPorcess);
        }
        canvas.drawRoundRect(rectF,r,r,paint);

    }

    private int dp(int dp){
        // Converts dp to pixels, rounding half away from zero. For example, 25 at density 3.0
        // gives 75.5, which truncates to 75.
        return (int) (dp*getContext().getResources().getDisplayMetrics().density+(dp>=0?1:-1)*0.5f);
    }

    public void setMaxCount(float count){
        this.maxCount=count;
    }

    public void setCurrentCount(float count){
        // Values above maxCount are clamped to it, and invalidate schedules onDraw.
        this.currentCount=count>maxCount?maxCount:count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpecMode=MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize=MeasureSpec.getSize(widthMeasureSpec);
        int hSpecMode=MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize=MeasureSpec.getSize(heightMeasureSpec);
        // Width takes the parent's offered size for EXACTLY or AT_MOST, and 0 when UNSPECIFIED.
        if (wSpecMode==MeasureSpec.AT_MOST||wSpecMode==MeasureSpec.EXACTLY){
            viewWidth=wSpecSize;
        }else{
            viewWidth=0;
        }
        // Height falls back to 25 dp unless the parent sets an exact size.
        if (hSpecMode==MeasureSpec.AT_MOST||hSpecMode==MeasureSpec.UNSPECIFIED){
            viewHeight=dp(25);
        }else{
            viewHeight=hSpecSize;
        }
        setMeasuredDimension(viewWidth,viewHeight);
    }
}
