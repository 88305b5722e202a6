/*
 * Draws a circular progress ring as a thick stroked arc that starts at the top and sweeps
 * clockwise in proportion to progress over max. The ring's diameter comes from a dimension
 * resource and is centred horizontally at the top of the view. setProgress redraws, but setMax
 * does not, so max should be set first.
 */
package com.mivaro.mobile.yunxin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.yunxin.R;

/**
 * 描述: 自定义视频进度视图
 */
public class VideoProcessView extends View {

    private static final String TAG = "VideoProcessView";
    private int mProgress;
    private int mMax;
    private Paint mCirclePaint;
    private int circleColor;
    private boolean isRemove;//是否移除当前视图
    private boolean isRelease;//标记是松手还是正常停止

    public VideoProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setDither(true);
        mCirclePaint.setStrokeWidth(16);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        circleColor = getResources().getColor(R.color.circle_color);
        mCirclePaint.setColor(circleColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        int mOuterSize = getMeasuredWidth();
        int startAngle = -90;
        // Sweep in degrees: progress 30 of max 120 gives 0.25 * 360 = 90, a quarter ring from 12
        // to 3 o'clock; max must be positive for a finite ratio.
        int angle = (int) (mProgress / (mMax * 1.0f) * 360);
        int size = (int) getResources().getDimension(R.dimen.yx_android_public_space_240px);
        int centerX = mOuterSize / 2;
        int halfSize = size / 2;
        // 四周各内缩8px，即画笔宽度的一半
        float left = centerX - halfSize + 8;
        float top = 8;
        float right = centerX + halfSize - 8;
        // The bounds form a square of side size - 16 starting at the top edge, so the full stroke
        // fits within size.
        float bottom = size - 8;
        RectF r = new RectF(left, top, right, bottom);
        canvas.drawArc(r, startAngle, angle, false, mCirclePaint);
        canvas.restore();
    }

    public void setMax(int max) {
        mMax = max;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Only stored here; unlike the release flag it has no getter in this class.
     */
    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public void setRelease(boolean release) {
        isRelease = release;
    }

    public boolean isRelease() {
        return isRelease;
    }
}
