package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout drawn with a soft shadow around its bounds (the voice dialog's music cards).
 */
public class ShadowRelativeLayout extends RelativeLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float shadowRadius;

    public ShadowRelativeLayout(Context context) {
        this(context, null);
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowRadius = 4 * getResources().getDisplayMetrics().density;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // ViewGroups skip onDraw by default; without this no shadow is drawn.
        setWillNotDraw(false);
        shadowPaint.setColor(Color.TRANSPARENT);
        // The colour is fixed here: black at alpha 0x33, about 20% opaque. Unlike ShadowImageView,
        // there is no setter.
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, 0x33000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius,
                shadowPaint);
        super.onDraw(canvas);
    }
}
