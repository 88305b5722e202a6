/*
 * Paints a background strip behind the status bar of a full-screen chat layout. resetBackground
 * picks one of two modes and requests a redraw. onDraw then either fills the status-bar height
 * with black or stretches a drawable over the status bar plus a 44dp title area. Both heights are
 * measured once, in the constructor.
 */
package com.mivaro.mobile.yunxin.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.YXSystemUIUtils;

/**
 * 全屏聊天时绘制状态栏背景的布局
 */
public class ChatFullScreenView extends RelativeLayout {

    private int mStatusHeight;
    private int mTitleHeight;
    private boolean mSupper;

    public ChatFullScreenView(Context context) {
        this(context, null);
    }

    public ChatFullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this call neither background would ever be
        // painted.
        setWillNotDraw(false);

        mStatusHeight = YXSystemUIUtils.getStatusBarHeight(getContext());
        mTitleHeight = DimenUtils.dip2px(getContext(), 44.0F);
    }

    public void resetBackground(boolean supper) {
        this.mSupper = supper;
        // postInvalidate lets this method be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mSupper) {
            drawSupperBackground(canvas);
        } else {
            drawCommonBackground(canvas);
        }
    }

    private void drawCommonBackground(Canvas canvas) {
        // A status-bar height of zero leaves nothing to cover, so nothing is drawn.
        if (mStatusHeight == 0) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawRect(new Rect(0, 0, getWidth(), mStatusHeight), paint);
    }

    private void drawSupperBackground(Canvas canvas) {
        // The bitmap is decoded on every draw, and the null source rect stretches the whole image
        // into rect.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_super_title);
        Rect rect = new Rect(0, 0, getWidth(), mStatusHeight + mTitleHeight);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, rect, null);
        }
    }
}
