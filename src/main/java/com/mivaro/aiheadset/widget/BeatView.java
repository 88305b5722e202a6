/*
 * Animates four vertical bars like an audio level meter while beating is on, and draws them at
 * rest otherwise. Each onDraw derives every bar's scale from the time since updateBeat last
 * changed state. It uses triangle waves with periods of 1000, 1200, 1400 and 1600 ms so the bars
 * drift out of step, then posts another invalidate to keep animating. drawBeats spreads the bars
 * evenly across the padded width and turns each scale into a top offset, so a larger scale gives a
 * shorter bar.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.aiheadset.R;

public class BeatView extends View {

    private int color;
    private Paint paint;
    private float beatScale0;
    private float beatScale1;
    private float beatScale2;
    private float beatScale3;
    private long startTime;
    private boolean beating;

    public BeatView(Context context) {
        this(context, null);
    }

    public BeatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BeatView);
        // Bar color comes from the beatColor attribute, with the blue color resource as the
        // default.
        color = a.getColor(R.styleable.BeatView_beatColor, getResources().getColor(R.color.blue_4F7DFF));
        a.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        // Bars are stroked lines with round caps, so the stroke width set in drawBeats is their
        // thickness.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.getVisibility() == View.VISIBLE && beating) {
            long now = System.currentTimeMillis();
            long delta = now - startTime;
            long beat0Diff = delta % 1000;
            long beat1Diff = delta % 1200;
            long beat2Diff = delta % 1400;
            long beat3Diff = delta % 1600;
            // 每根柱子按各自周期在 0 和 1 之间往复
            beatScale0 = (beat0Diff < 500 ? beat0Diff : 1000 - beat0Diff) / 500f;
            beatScale1 = (beat1Diff < 600 ? beat1Diff : 1200 - beat1Diff) / 600f;
            beatScale2 = (beat2Diff < 700 ? beat2Diff : 1400 - beat2Diff) / 700f;
            beatScale3 = (beat3Diff < 800 ? beat3Diff : 1600 - beat3Diff) / 800f;
            // Requests the next frame from inside drawing, so the animation keeps running until
            // beating stops or the view is no longer visible.
            postInvalidate();
        } else {
            // At rest every scale is 0, so heights come from the fallback values in beatHeight.
            beatScale0 = 0;
            beatScale1 = 0;
            beatScale2 = 0;
            beatScale3 = 0;
        }
        drawBeats(canvas);
    }

    private void drawBeats(Canvas canvas) {
        float width = getWidth() - getPaddingStart() - getPaddingEnd();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float beatWidth = getResources().getDimensionPixelSize(R.dimen.dp_2);
        // Distance between bar centres: the free width split into three gaps, plus one bar width.
        // Example: width 20 with bars of 2 gives (20-8)/3+2 = 6.
        float beatSpacing = (width - 4 * beatWidth) / 3 + beatWidth;
        float beatTop;
        // Half-width insets keep the round caps inside the padded area.
        float xOffset = beatWidth / 2;
        float beatBottom = height - beatWidth / 2;
        paint.setStrokeWidth(beatWidth);
        for (int i = 0; i < 4; i++) {
            beatTop = getPaddingTop() + beatWidth / 2 + beatHeight(i, height);
            canvas.drawLine(getPaddingStart() + beatSpacing * i + xOffset,
                    beatTop,
                    getPaddingStart() + beatSpacing * i + xOffset,
                    getPaddingTop() + beatBottom, paint);
        }
    }

    private float beatHeight(int index, float height) {
        switch (index) {
            case 0:
                return beatScale0 * height;
            case 1:
                // Bars 1 and 3 fall back to a third of the height whenever beatScale1 is 0, so at
                // rest they stand shorter than bars 0 and 2, which reach full height.
                return beatScale1 == 0 ? height / 3 : beatScale1 * height;
            case 2:
                return beatScale2 * height;
            case 3:
                return beatScale1 == 0 ? height / 3 : beatScale3 * height;
            default:
                return 0;
        }

    }

    public void updateBeat(int visibility, boolean isBeating) {
        // Returns early when neither visibility nor beating changes, so the animation phase is not
        // restarted; otherwise startTime resets and every bar begins at scale 0.
        if (this.getVisibility() == visibility && this.beating == isBeating) {
            return;
        }
        this.beating = isBeating;
        this.startTime = System.currentTimeMillis();
        this.setVisibility(visibility);
        postInvalidate();
    }

    /**
     * Always makes the view visible, whatever the beating state.
     */
    public void setIsBeat(boolean isBeat) {
        updateBeat(VISIBLE, isBeat);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting redraw loop once the view leaves the window.
        beating = false;
        super.onDetachedFromWindow();
    }
}
