package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view with a soft shadow around its bounds (card backgrounds of the smart page and the floating
 * music bar); {@link #setShadowColor(int)} with a transparent colour hides the shadow.
 */
public class ShadowImageView extends ImageView {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float shadowRadius;
    private int shadowColor = 0x33000000;

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4 dp in pixels, for example 12 px at density 3.
        shadowRadius = 4 * getResources().getDisplayMetrics().density;
        // Hardware rendering on older Android versions does not draw shadow layers on shapes, so a
        // software layer is used.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A transparent fill means only the shadow of the rectangle shows, not the rectangle
        // itself.
        shadowPaint.setColor(Color.TRANSPARENT);
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (Color.alpha(shadowColor) != 0) {
            shadowPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
            // The rectangle is inset by the blur radius so the shadow stays inside the view
            // bounds. It is drawn before super, so the image paints over it.
            canvas.drawRect(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius,
                    shadowPaint);
        }
        super.onDraw(canvas);
    }
}
