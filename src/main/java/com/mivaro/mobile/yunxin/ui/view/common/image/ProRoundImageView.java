package com.mivaro.mobile.yunxin.ui.view.common.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片: mobile-base 的圆角 ImageView
 */
public class ProRoundImageView extends com.mivaro.mobile.commonview.shape.RoundImageView {

    public ProRoundImageView(Context context) {
        super(context);
    }

    public ProRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 100 means done, and nothing is drawn over the image. Starts at 100.
     */
    private int mProgress = 100;
    private final android.graphics.Paint mPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

    /**
     * 上传进度: 未到 100 时图上盖一层半透明并显示百分比
     */
    public void setProgress(int progress) {
        // Not clamped. postInvalidate allows calls off the UI thread.
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress < 100) {
            // Alpha 0x88 is roughly half-transparent black.
            mPaint.setColor(0x88000000);
            // Covers the unfinished part from the bottom up. At 30 on a 200px image, the dark
            // block runs from y 60 to 200.
            canvas.drawRect(0, getHeight() * mProgress / 100f, getWidth(), getHeight(), mPaint);
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
            String text = mProgress + "%";
            canvas.drawText(text, (getWidth() - mPaint.measureText(text)) / 2, getHeight() / 2f, mPaint);
        }
    }
}
