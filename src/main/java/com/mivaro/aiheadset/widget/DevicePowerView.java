/*
 * Draws a battery gauge: a fixed background image with a rounded bar whose length follows a 0 to
 * 100 charge level. setPower clamps the level, picks the bar colour and requests a redraw. onDraw
 * then sizes the bar from the current width and height.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mivaro.aiheadset.R;

public class DevicePowerView extends AppCompatImageView {
    private int power;
    private Paint paint;
    private RectF rect;

    public DevicePowerView(Context context) {
        super(context);
        initView();
    }

    public DevicePowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DevicePowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.mipmap.icon_headset_electric_bg);

        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);

        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int power = this.power;
        // At zero nothing is painted here, not even the image content from super.onDraw, so only
        // the background shows. Levels 1 to 4 are raised to 5 so a tiny charge still leaves a
        // visible sliver.
        if (power > 0) {
            if (power < 5) {
                power = 5;
            }
            // Level bar placed inside the battery outline of the background image
            rect.left = getWidth() * 0.15476191F;
            // Bar length scales with power. On a 210 px wide view, power 50 gives left 32.5 and
            // right 32.5 + 122.5 × 0.5 = 93.75.
            rect.right = rect.left + getWidth() * 0.5833333F * power / 100.0F;
            rect.top = getHeight() * 0.35714287F;
            rect.bottom = rect.top + getHeight() * 0.2857143F;
            float radius = getWidth() * 0.03809524F;
            // The bar is painted before super.onDraw, so any image set on this view draws on top
            // of it.
            canvas.drawRoundRect(rect, radius, radius, paint);
            super.onDraw(canvas);
        }
    }

    public void setPower(int power) {
        if (power > 100) {
            power = 100;
        } else if (power < 0) {
            power = 0;
        }
        this.power = power;
        // Above 10 the bar is dark, from 1 to 10 it is red, and at 0 it is transparent.
        if (power > 10) {
            paint.setColor(0xFF081022);
        } else if (power > 0) {
            paint.setColor(0xffFF0000);
        } else {
            paint.setColor(Color.TRANSPARENT);
        }
        invalidate();
    }
}
