/*
 * Draws four vertical rounded bars whose heights rise and fall at different rates while beating is
 * on. updateBeat sets the state and resets the clock. Each onDraw derives the heights from the
 * time since then and, while beating, requests another frame, so the view keeps redrawing until
 * beating stops or it is detached.
 */
package com.mivaro.player.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.player.R;

/**
 * 节拍器
 */
public class BeatView extends View {

    private Paint paint;

    private boolean beating;
    private int beatColor;
    /**
     * Each value is a fraction from 0 to 1; a larger value moves the bar's top down, shortening
     * it.
     */
    private float beatScale0, beatScale1, beatScale2, beatScale3;
    private long startTime;

    public BeatView(Context context) {
        this(context, null);
    }

    public BeatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BeatView);
        beatColor = typedArray.getColor(R.styleable.BeatView_beatColor
                , getResources().getColor(R.color.blue_4F7DFF));
        typedArray.recycle();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(beatColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getVisibility() == VISIBLE && beating) {
            //触发重绘
            long initTime = System.currentTimeMillis() - startTime;
            // Each bar follows a triangle wave; bar 0 climbs to 1 at 500 ms and falls back by 1000
            // ms. At 1250 ms msec0 is 250, giving 0.5, while msec1 is 50, giving about 0.08.
            long msec0 = initTime % 1000;
            beatScale0 = (msec0 < 500) ? msec0 : 1000 - msec0;
            beatScale0 /= 500;

            long msec1 = initTime % 1200;
            beatScale1 = (msec1 < 600) ? msec1 : 1200 - msec1;
            beatScale1 /= 600;

            long msec2 = initTime % 1400;
            beatScale2 = (msec2 < 700) ? msec2 : 1400 - msec2;
            beatScale2 /= 700;

            long msec3 = initTime % 1600;
            beatScale3 = (msec3 < 800) ? msec3 : 1600 - msec3;
            beatScale3 /= 800;

            // Requesting a redraw from onDraw keeps the animation running; once beating is false
            // no further frame is requested.
            postInvalidate();
        } else {
            beatScale0 = beatScale1 = beatScale2 = beatScale3 = 0;
        }
        drawBars(canvas);
    }

    private void drawBars(Canvas canvas) {
        float width = getWidth() - getPaddingStart() - getPaddingEnd();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float stroke = getResources().getDimensionPixelSize(R.dimen.dp_2);
        float step = width - (4 * stroke);
        // The spacing puts the first and last bars flush with the content edges: with width 100
        // and stroke 4, step is 4 + 84/3 = 32, so bar centers fall at 2, 34, 66 and 98.
        step = stroke + step / 3;
        float offset = stroke / 2;

        paint.setStrokeWidth(stroke);

        for (int i = 0; i < 4; i++) {
            float startY = getPaddingTop() + offset;
            startY += computeBarHeight(i, height);
            canvas.drawLine(getPaddingStart() + (i * step) + offset, startY,
                    getPaddingStart() + (i * step) + offset, getPaddingTop() + height - offset, paint);
        }
    }

    private float computeBarHeight(int index, float height) {
        switch (index) {
            case 0:
                return beatScale0 * height;
            case 1:
                // When beatScale1 is zero, as in the idle state, bars 1 and 3 both start a third
                // of the way down instead of at full height.
                return ((beatScale1 == 0) ? height / 3 : beatScale1 * height);
            case 2:
                return beatScale2 * height;
            case 3:
                return (beatScale1 == 0) ? height / 3 : beatScale3 * height;
            default:
                return 0;
        }
    }

    public void updateBeat(int visibility, boolean beating) {
        // Unchanged visibility and beating make this a no-op, so repeated calls do not restart the
        // phase clock.
        if (getVisibility() == visibility && this.beating == beating) {
            return;
        }
        this.beating = beating;
        this.startTime = System.currentTimeMillis();
        setVisibility(visibility);
        postInvalidate();
    }

    public void setIsBeat(boolean beat) {
        updateBeat(View.VISIBLE, beat);
    }

    /**
     * Clearing beating ends the redraw loop kept up by onDraw.
     */
    @Override protected void onDetachedFromWindow() {
        beating = false;
        super.onDetachedFromWindow();
    }
}
