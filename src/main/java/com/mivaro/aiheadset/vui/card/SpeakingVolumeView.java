/*
 * Draws a row of rounded vertical bars whose heights follow a speaking volume and then shrink back
 * frame by frame. setVolume stores the level and asks for a redraw when it is above 40. onMeasure
 * builds the vertical color gradient. onDraw draws the bars and keeps invalidating itself,
 * lowering the level by 5 per frame until it drops under 5. computeBarHeight sets each bar's
 * height by scaling the level with a per-position multiplier.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.LogUtils;

/**
 * Description: SpeakingVolume View
 * <p>
 */
public class SpeakingVolumeView extends View {
    private Paint paint;
    /**
     * The level that drawing uses; setVolume sets it and onDraw decays it.
     */
    private float volume;
    float displayVolume;
    private  LinearGradient gradient;
    private int volumeColor;
    private int startColor;
    private int endColor;

    public SpeakingVolumeView(Context context) {
        this(context, null);
    }

    public SpeakingVolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeakingVolumeView(Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colors come from the SpeakVolumeView attributes, with resource colors as fallbacks; the
        // array is recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                .SpeakVolumeView);
        volumeColor = typedArray.getColor(R.styleable
                .SpeakVolumeView_volume_color, getResources().getColor(R.color.speak_volume_color));
        startColor = typedArray.getColor(R.styleable
                .SpeakVolumeView_color_start, getResources().getColor(R.color.speak_color_start));
        endColor = typedArray.getColor(R.styleable
                .SpeakVolumeView_color_end, getResources().getColor(R.color.speak_color_end));
        typedArray.recycle();
        initPaint();
    }


    private void initPaint(){
        paint = new Paint();
        // This solid color is only a default, because drawBars sets the gradient shader before
        // every bar it draws.
        paint.setColor(volumeColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setVolume(int v) {
        float currentVolume = volume = (float) v;
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug("speakVolume=  " + v);
        }
        // Levels of 40 or less are stored but do not start a redraw, so they only show if a decay
        // loop is already running.
        if (currentVolume > 40) {
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float measuredHeight = getMeasuredHeight();
        // At zero height the gradient is not rebuilt, so the one built earlier is kept.
        if(measuredHeight == 0) {
            return;
        }
        // The gradient runs from startColor at the bottom edge to endColor at the top, clamped
        // outside that range.
        gradient = new LinearGradient(
                0,
                measuredHeight,
                 0,
                0,
                new int[] {startColor, endColor},
                null,
                Shader.TileMode.CLAMP
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBars(canvas);
        // Each frame takes 5 off the level and schedules the next frame, so a level of 100 takes
        // 20 further frames to reach 0.
        if (volume >= 5) {
            volume -= 5;
            postInvalidate();
        } else if (volume < 5 && displayVolume != 0) {
            volume = 0.0f;
            postInvalidate();
            displayVolume = volume;
        }
    }


    private void drawBars(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int rectWidth = getResources().getDimensionPixelSize(R.dimen
                .speaking_volume_react_width);
        int radius = rectWidth / 2;
        if (ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug("viewWidth=  " + viewWidth + "  viewHeight" +
                    viewHeight + "  speakVolume= " + volume + "  rectWidth= " + rectWidth);
            LogUtils.debug("density= " + getResources().getDisplayMetrics().density);
        }
        float maxShortAxis = 0;
        float shortAxis = 0;
        // 81个
        for (int i = 0; i < 81; i++) {
            // Only even indices from 0 to 80 are drawn, giving 41 bars one rectWidth wide, with a
            // one-rectWidth gap between them.
            if (i % 2 != 0) {
                continue;
            }
            // Bars are centered vertically, and their half-height is the computed height plus the
            // corner radius, so at level 0 each bar is a rectWidth-tall dot. For example, with
            // viewHeight 200 and level 50, bar 10 reaches 50 plus radius above and below y 100.
            float maxLongAxis = viewHeight / 2;
            maxShortAxis = computeBarHeight(i, maxLongAxis, volume);
            shortAxis = maxShortAxis + radius;
            float topY = maxLongAxis - shortAxis;
            float bottomY = maxLongAxis + shortAxis;

            // Below API 21 nothing is drawn, since the float-coordinate drawRoundRect used here
            // needs that level.
            if (Build.VERSION.SDK_INT >= 21) {
                paint.setShader(gradient);
                // leftX starts the row 40 bar widths left of the center, and bar i starts i widths
                // after leftX.
                int leftX = viewWidth / 2 - rectWidth * 40;
                canvas.drawRoundRect(leftX + rectWidth * i, topY, leftX + rectWidth * (i + 1), bottomY, (float)radius, (float)radius, paint);
            }
        }
    }

    private float computeBarHeight(int i, float maxLongAxis, float speakVolume) {
        // Indices 10, 30, 50 and 70 use multiplier 1, and the others fall off symmetrically around
        // them, so a level of 100 makes those four peaks reach the full half height. Odd indices
        // return 0, but they are never drawn.
        switch (i) {
            case 10:
            case 30:
            case 50:
            case 70:
                return speakVolume * 1 / 100 * maxLongAxis;
            case 8:
            case 12:
            case 28:
            case 32:
            case 48:
            case 52:
            case 68:
            case 72:
                return speakVolume * (float) 0.5857143 / 100 * maxLongAxis;
            case 6:
            case 14:
            case 26:
            case 34:
            case 46:
            case 54:
            case 66:
            case 74:
                return speakVolume * (float) 0.4 / 100 * maxLongAxis;
            case 4:
            case 16:
            case 24:
            case 36:
            case 44:
            case 56:
            case 64:
            case 76:
                return speakVolume * (float) 0.2 / 100 * maxLongAxis;
            case 2:
            case 18:
            case 22:
            case 38:
            case 42:
            case 58:
            case 62:
            case 78:
                return speakVolume * (float) 0.15714286 / 100 * maxLongAxis;
            case 0:
            case 20:
            case 40:
            case 60:
            case 80:
                return speakVolume * (float) 0.08571429 / 100 * maxLongAxis;
            default:
                return 0;
        }
    }

}
