/*
 * An image view that shows a device image clipped to a circle centred in its padded content area,
 * with an optional outline drawn on top. It also holds the BluetoothDevice assigned to its radar
 * slot. setConstraintRadius and setScale are the setters that BluetoothRadarView's ObjectAnimators
 * reach through the property names "constraintRadius" and "scale".
 */
package com.mivaro.bluetooth.ui.widget;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.c_2;
import com.bumptech.glide.load.resource.b.b;
import com.bumptech.glide.request.d;
import com.mivaro.bluetooth.R;

/** 圆形的View, for {@link BluetoothRadarView}
 */

public class RoundDeviceView extends AppCompatImageView {
    /**
     * Kept in a field and reset on each draw, so no new Path is created per frame.
     */
    private Path mClipPath = new Path();
    private Paint mStrokePaint;
    private boolean drawStroke = true;
    private BluetoothDevice bluetoothDevice;
    /**
     * Built once in init from the default headset icon, then passed into every image request in
     * setDeviceImage.
     */
    private d requestOptions;

    public RoundDeviceView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);
        // FIT_XY stretches the image to fill the bounds, so the circular clip is always covered.
        setScaleType(ScaleType.FIT_XY);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundDeviceView);
            // -1 marks the attribute as absent, and the paint's default width is kept. Without any
            // attributes, the gray stroke color is not applied either.
            float lineWidth = typedArray.getDimension(R.styleable.RoundDeviceView_strokeWidth, -1);
            if (lineWidth >= 0) {
                mStrokePaint.setStrokeWidth(lineWidth);
            }
            int strokeColor = typedArray.getColor(R.styleable.RoundDeviceView_strokeColor, Color.GRAY);
            mStrokePaint.setColor(strokeColor);
            typedArray.recycle();
        }
        requestOptions = new d()
                .c(R.mipmap.headset_icon_default)
                .n();
    }

    /**
     * Requires the view to have ConstraintLayout params; changes the distance from the circle
     * constraint's centre.
     */
    public void setConstraintRadius(int radius) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        layoutParams.circleRadius = radius;
        setLayoutParams(layoutParams);
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setDrawStroke(boolean drawStroke) {
        this.drawStroke = drawStroke;
        // invalidate makes the outline change show on the next frame.
        invalidate();
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setDeviceImage(String url) {
        // The default icon is shown at once; the URL request is then built with requestOptions and
        // passed this view as its last argument.
        setImageResource(R.mipmap.headset_icon_default);
        c_2.a(RoundDeviceView.this)
                .a(url)
                .a(requestOptions)
                .a(new b()
                        .a(1000))
                .a(RoundDeviceView.this);
    }

    @Override
    public void draw(Canvas canvas) {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        float cx = getPaddingLeft() + contentWidth / 2;
        float cy = getPaddingTop() + contentHeight / 2;

        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CCW);

        canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restore();
        if (drawStroke) {
            canvas.drawCircle(cx, cy, radius, mStrokePaint);
        }
    }
}
