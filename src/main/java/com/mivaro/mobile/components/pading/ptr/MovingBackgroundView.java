/*
 * Draws an endless scrolling backdrop from two bitmaps laid edge to edge and shifted by step
 * pixels on every draw, horizontally by default or vertically when isVertical is set. When the
 * shift reaches the full width or height, the offset wraps to zero and the two bitmaps swap roles,
 * so the motion continues without a seam. start() runs this object on a new thread that calls
 * postInvalidate at most about every 50 ms until stop() clears RUN. onSizeChanged scales both
 * bitmaps to the view size, so source and destination rectangles share one coordinate space.
 */
package com.mivaro.mobile.components.pading.ptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class MovingBackgroundView extends View implements Runnable {
    private Bitmap mBackground;
    private Bitmap mBackgroundMirror;
    private Rect mRectFrom;
    private Rect mRectTo;
    private Rect mMirrorRectFrom;
    private Rect mMirrorRectTo;
    private int mWidth;
    private int mHeight;

    private boolean isVertical = false;

    /**
     * Pixels the image moves per drawn frame; at about 20 frames per second, 10 gives roughly 200
     * pixels per second.
     */
    private int step = 10;
    private int scroll = 0;

    private boolean reverseBackroundFirst;

    private int framesCount = 0;
    private int framesCountAvg = 0;
    private long framesTimer = 0;
    private long now;
    private Paint fpsPaint = new Paint();

    private long timePrevFrame = 0;
    private long timeNow;
    private long timeDelta;
    /**
     * Static, so a single flag is shared by every instance and by every thread started here.
     */
    private static boolean RUN;


    public MovingBackgroundView(Context context) {
        super(context);
        init();
    }

    public MovingBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MovingBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        fpsPaint.setColor(Color.BLACK);

        mBackground = BitmapFactory.decodeResource(getResources(), R.drawable.cpt_ptr_car_back1);
        mBackgroundMirror = BitmapFactory.decodeResource(getResources(), R.drawable.cpt_ptr_car_back2);

        mRectFrom = new Rect();
        mRectTo = new Rect();

        mMirrorRectFrom = new Rect();
        mMirrorRectTo = new Rect();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Vertical case: the main bitmap's upper part slides down to start at scroll, and the
        // mirror's last scroll rows fill the strip left open at the top.
        if (isVertical) {
            mRectFrom.set(0, 0, mWidth, mHeight - scroll);
            mRectTo.set(0, scroll, mWidth, mHeight);

            mMirrorRectFrom.set(0, mHeight - scroll, mWidth, mHeight);
            mMirrorRectTo.set(0, 0, mWidth, scroll);
            if (!reverseBackroundFirst) {
                canvas.drawBitmap(mBackground, mRectFrom, mRectTo, null);
                canvas.drawBitmap(mBackgroundMirror, mMirrorRectFrom, mMirrorRectTo, null);
            } else {
                canvas.drawBitmap(mBackground, mMirrorRectFrom, mMirrorRectTo, null);
                canvas.drawBitmap(mBackgroundMirror, mRectFrom, mRectTo, null);
            }
            // The offset only advances inside onDraw, so the speed follows how often the view is
            // redrawn.
            scroll += step;
            if (scroll >= mHeight) {
                scroll = 0;
                // Just before wrapping, the mirror covers the whole view, so swapping roles at
                // offset zero keeps the same picture on screen.
                reverseBackroundFirst = !reverseBackroundFirst;
            }
        } else {
            // For width 400 and scroll 100, main source x 100..400 is drawn at 0..300, and mirror
            // source 0..100 fills 300..400.
            mRectFrom.set(scroll, 0, mWidth, mHeight);
            mRectTo.set(0, 0, mWidth - scroll, mHeight);

            mMirrorRectFrom.set(0, 0, scroll, mHeight);
            mMirrorRectTo.set(mWidth - scroll, 0, mWidth, mHeight);
            if (!reverseBackroundFirst) {
                canvas.drawBitmap(mBackground, mRectFrom, mRectTo, null);
                canvas.drawBitmap(mBackgroundMirror, mMirrorRectFrom, mMirrorRectTo, null);
            } else {
                canvas.drawBitmap(mBackground, mMirrorRectFrom, mMirrorRectTo, null);
                canvas.drawBitmap(mBackgroundMirror, mRectFrom, mRectTo, null);
            }
            scroll += step;
            if (scroll >= mWidth) {
                scroll = 0;
                reverseBackroundFirst = !reverseBackroundFirst;
            }
        }

        // framesCountAvg takes the number of frames drawn in each window of just over 1000 ms.
        now = System.currentTimeMillis();
        framesCount++;
        if (now - framesTimer > 1000) {
            framesTimer = now;
            framesCountAvg = framesCount;
            framesCount = 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;
        if (SuningLog.logEnabled) {
            SuningLog.e("MovingBackgroundView", "onSizeChanged---(" + w + "," + h + ")");
        }
        // Scaling to w by h makes the rectangles above map pixel for pixel onto the bitmaps.
        mBackground = Bitmap.createScaledBitmap(mBackground, w, h, true);
        mBackgroundMirror = Bitmap.createScaledBitmap(mBackgroundMirror, w, h, true);
    }

    @Override
    public void run() {
        while (RUN) {
            timeNow = System.currentTimeMillis();
            timeDelta = timeNow - timePrevFrame;
            // Sleeps only the rest of the 50 ms frame time; if 30 ms have passed it sleeps 20.
            if (timeDelta < 50) {
                try {
                    Thread.sleep(50 - timeDelta);
                } catch (InterruptedException e) {
                    // An interrupt clears RUN, so the loop ends after this pass.
                    stop();
                    if(SuningLog.logEnabled){
                        SuningLog.e("MovingBackgroundView", e);
                    }
                }
            }
            timePrevFrame = System.currentTimeMillis();
            // postInvalidate is used because this runs off the UI thread; it queues a redraw on
            // the UI thread, which then calls onDraw.
            postInvalidate();
        }
    }

    public void start() {
        RUN = true;
        new Thread(this).start();
    }

    public void stop() {
        RUN = false;
    }
}
