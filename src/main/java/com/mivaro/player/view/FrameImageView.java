/*
 * Image view drawn as a disc: the image and a translucent white fill are scaled inward by one
 * stroke width and rotated, then a blue ring is drawn around them unrotated. Rotation has two
 * sources. rotationAngle is a fixed canvas rotation set by setInitialPosition, and an
 * ObjectAnimator spins the view's rotation property once every 25 seconds, controlled by
 * setRunning and stopRotation.
 */
package com.mivaro.player.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.player.R;

public class FrameImageView extends AppCompatImageView {

    private Paint strokePaint, fillPaint;
    private ObjectAnimator rotateAnimator;
    private int rotationAngle;

    public FrameImageView(Context context) {
        this(context, null);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
        initAnimator();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(getResources().getColor(R.color.blue_334F7DFF));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(R.color.white_12));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    private void initAnimator() {
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0.0f, 360);
        rotateAnimator.setDuration(25 * 1000L);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override protected void onDraw(Canvas canvas) {
        // Stroke width scales with screen height at 8 px per 810 px, so a 1620-px-tall screen
        // gives 16 px.
        int strokeWidth = (int) (8.0f * ScreenUtils.getScreenHeight(getContext()) / 810);
        // Shrinking by two stroke widths and shifting by one leaves room for the ring; with width
        // 200 and stroke 16, scaleX is 168/200 = 0.84.
        float scaleX = (float) (getWidth() - 2 * strokeWidth) / getWidth();
        float scaleY = (float) (getHeight() - 2 * strokeWidth) / getHeight();
        canvas.save();
        canvas.scale(scaleX, scaleY);
        canvas.translate(strokeWidth, strokeWidth);
        canvas.rotate(rotationAngle, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        drawFill(canvas);

        // Restoring before the ring is drawn keeps it at full size and free of rotationAngle.
        canvas.restore();
        drawStroke(canvas, strokeWidth);
    }

    private void drawFill(Canvas canvas) {
        int padding = getPaddingLeft() + getPaddingRight();
        float width = getWidth() - padding;
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, width / 2, fillPaint);
    }

    private void drawStroke(Canvas canvas, int strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        int padding = getPaddingLeft() + getPaddingRight();
        float width = getWidth() - padding;
        // Subtracting half the stroke keeps the ring's outer edge inside the padded width.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, width / 2 - strokeWidth / 2, strokePaint);
    }

    public void setInitialPosition(float percentage) {
        rotationAngle = (int) (percentage * 360);
        // end() jumps the animator to its final 360 degrees, which looks the same as 0, so the
        // shown angle comes from rotationAngle alone.
        stopRotation();
        postInvalidate();
    }

    public void setRunning(boolean running) {
        if (running) {
            if (rotateAnimator.isPaused()){
                rotateAnimator.resume();
            } else if (!rotateAnimator.isStarted()) {
                rotateAnimator.start();
            }
        } else {
            if (rotateAnimator.isRunning()) {
                rotateAnimator.pause();
            }
        }
    }

    public void stopRotation() {
        rotateAnimator.end();
    }
}
