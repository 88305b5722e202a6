/*
 * Draws a filled antialiased circle centered in the view, using the dotColor attribute or a blue
 * default.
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

public class DotView extends View {

    private Paint paint;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The TypedArray is recycled as soon as the color is read, since it is needed only here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DotView);
        int dotColor = typedArray.getColor(R.styleable.DotView_dotColor, getResources().getColor(R.color.blue_4F7DFF));
        typedArray.recycle();

        initPaint(dotColor);
    }

    private void initPaint(int dotColor) {
        paint = new Paint();
        paint.setColor(dotColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the width by integer division, e.g. 4 for a 9-pixel-wide view.
        // Padding is ignored, and a view shorter than it is wide clips the circle at top and
        // bottom.
        int radius = getWidth() / 2;
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
    }

}
