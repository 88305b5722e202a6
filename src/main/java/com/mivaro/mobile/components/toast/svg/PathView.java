package com.mivaro.mobile.components.toast.svg;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.support.v4.graphics.PathParser;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.mivaro.mobile.components.R;

/**
 * Draws an SVG path (attribute pathData, in a viewport of viewportSize units) stroke by stroke:
 * {@link #getPathAnimator()} animates the drawn share of the path from 0 to 1.
 */
public class PathView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mSource;
    private final float mViewport;
    private final Path mDrawn = new Path();
    private final Path mScaled = new Path();
    /**
     * This starts at 0, so nothing shows until it is set or animated.
     */
    private float mPercentage;
    private float mRotate;

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PathView);
        String data = a.getString(R.styleable.PathView_pathData);
        // With the default, pathData coordinates lie in a 100 by 100 box.
        mViewport = a.getFloat(R.styleable.PathView_viewportSize, 100f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(a.getColor(R.styleable.PathView_pathColor, 0xffffffff));
        mPaint.setStrokeWidth(a.getDimension(R.styleable.PathView_pathWidth, 4f));
        a.recycle();
        // Without pathData the path is empty and draws nothing.
        mSource = data == null ? new Path() : PathParser.createPathFromPathData(data);
    }

    /** Turns the path by the given degrees around the view's centre. */
    public void setRotate(float degrees) {
        mRotate = degrees;
        invalidate();
    }

    /** The drawn share of the path, 0..1 (the animated property). */
    public void setPercentage(float percentage) {
        // The animator sets this by reflection under the name "percentage", so renaming it breaks
        // the animation.
        mPercentage = percentage;
        invalidate();
    }

    public float getPercentage() {
        return mPercentage;
    }

    public AnimatorBuilder getPathAnimator() {
        return new AnimatorBuilder(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        android.graphics.Matrix m = new android.graphics.Matrix();
        // The square viewport is fitted into the padded area, keeping aspect and centred. For
        // example, a viewport of 100 into 200 by 300 scales by 2 and sits 50 px down.
        m.setRectToRect(new RectF(0, 0, mViewport, mViewport),
                new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h),
                android.graphics.Matrix.ScaleToFit.CENTER);
        // The path is scaled on every draw, so size and padding changes need no extra step.
        mSource.transform(m, mScaled);
        mDrawn.reset();
        PathMeasure measure = new PathMeasure(mScaled, false);
        // Each contour is drawn to the same share of its own length, so all strokes grow together.
        // The do-while form is used because the measure starts on the first contour.
        do {
            // startWithMoveTo keeps each piece a separate stroke instead of joined to the previous
            // one.
            measure.getSegment(0, measure.getLength() * mPercentage, mDrawn, true);
        } while (measure.nextContour());
        canvas.save();
        // The rotation is about the whole view's centre, padding ignored.
        canvas.rotate(mRotate, getWidth() / 2f, getHeight() / 2f);
        canvas.drawPath(mDrawn, mPaint);
        canvas.restore();
    }

    /** Builds the animation of the drawn share from 0 to 1. */
    public static class AnimatorBuilder {
        private final ObjectAnimator mAnimator;

        AnimatorBuilder(PathView view) {
            mAnimator = ObjectAnimator.ofFloat(view, "percentage", 0f, 1f);
        }

        public AnimatorBuilder duration(int duration) {
            mAnimator.setDuration(duration);
            return this;
        }

        public AnimatorBuilder delay(int delay) {
            mAnimator.setStartDelay(delay);
            return this;
        }

        public AnimatorBuilder interpolator(Interpolator interpolator) {
            mAnimator.setInterpolator(interpolator);
            return this;
        }

        /**
         * Each builder holds one animator; it is returned so the caller can cancel it or listen to
         * it.
         */
        public Animator start() {
            mAnimator.start();
            return mAnimator;
        }
    }
}
