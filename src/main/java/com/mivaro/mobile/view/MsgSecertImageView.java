/*
 * Draws the image with its top-left and top-right corners cut into rounded arcs. onDraw renders
 * the normal ImageView content into an offscreen bitmap. Each corner helper then fills a path with
 * maskPaint, whose DST_OUT mode erases the bitmap's pixels wherever the path covers them. Finally
 * the bitmap is copied to the real canvas.
 */
package com.mivaro.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 顶部左右两角裁成圆角的ImageView
 */

public class MsgSecertImageView extends ImageView {

    /**
     * Corner radii are in pixels, not dp.
     */
    private int cornerWidth = 20;
    private int cornerHeight = 20;
    private Paint maskPaint,bitmapPaint;

    public MsgSecertImageView(Context context) {
        super(context);
        initPaints();
    }

    public MsgSecertImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MsgSecertImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A separate ARGB_8888 bitmap gives DST_OUT an alpha channel to clear, so the cut corners
        // become transparent. The bitmap is allocated and recycled on every draw, and createBitmap
        // throws if the view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        super.onDraw(bitmapCanvas);

        drawLeftCorner(bitmapCanvas);
        drawRightCorner(bitmapCanvas);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        bitmap.recycle();
    }

    private void drawLeftCorner(Canvas canvas) {
        Path path = new Path();
        // The path runs from (0,20) to the origin and on to (20,0), then follows the 40x40 oval's
        // arc from its top point back to (0,20). It encloses only the area outside the rounded
        // corner.
        path.moveTo(0, cornerHeight/*Top*/);
        path.lineTo(0/*Left*/, 0/*Top*/);
        path.lineTo(0 +cornerWidth/*Right*/, 0/*Top*/);
        path.arcTo(new RectF(0, 0, cornerWidth * 2/*Right*/, cornerHeight * 2/*Bottom*/), -90, -90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    private void drawRightCorner(Canvas canvas) {
        int defaultWidth = 0;
        Path path = new Path();
        int width = getWidth() - defaultWidth;
        // This mirrors the left corner: from (width,20) to (width,0) and on to (width-20,0), then
        // the arc sweeps +90 degrees from the oval's top back down to (width,20).
        path.moveTo(width /*Right*/, 0 + cornerHeight /*Bottom*/);
        path.lineTo(width/*Right*/, 0/*Top*/);
        path.lineTo(width - cornerWidth, 0/*Top*/);
        path.arcTo(new RectF(width - cornerWidth * 2, 0,
                width, 0 + cornerHeight * 2/*Bottom*/), -90, 90);
        path.close();
        canvas.drawPath(path, maskPaint);

    }

}
