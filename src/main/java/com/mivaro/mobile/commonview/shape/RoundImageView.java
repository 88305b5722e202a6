/*
 * Displays an image clipped to a rounded rectangle with an optional border. Bitmaps from
 * setImageResource, setImageDrawable or setImageBitmap are wrapped in a clamped BitmapShader, and
 * their pixel size is kept in bitmapSize. Once the view has a nonzero size, buildRoundDrawable
 * scales the shader to the view bounds and installs a RoundShapeDrawable, and onSizeChanged
 * repeats this on each resize. Drawables that are not BitmapDrawable skip the rounding and clear
 * the shader.
 */
package com.mivaro.mobile.commonview.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 圆形圆角图片
 *
 */
public class RoundImageView extends ImageView {

    /**
     * Null whenever the current image is not drawn through the rounded drawable;
     * buildRoundDrawable does nothing while it is null.
     */
    private BitmapShader shader; // 图片着色器
    private Point bitmapSize; // 原始图像的尺寸

    /**
     * Border, radius and type are only read in buildRoundDrawable, so changes made after an image
     * is shown appear on the next resize or image set.
     */
    private float borderWidth = 0;
    private int borderColor = 0;

    private float roundRadius = 0; // x方向的圆角半径
    private float roundRadiusY = 0; // y方向的圆角半径
    private int roundType = 1;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderWith(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBorderColor(String borderColor) {
        setBorderColor(Color.parseColor(borderColor));
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setRoundRadius(float roundRadius) {
        // Both axes get the same radius; only clamping in buildRoundDrawable can make them differ.
        this.roundRadius = this.roundRadiusY = roundRadius;
    }

    public void setRoundType(int roundType) {
        this.roundType = roundType;
    }

    @Override
    public void setImageResource(int resId) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            // decodeResource returns null when the resource cannot be decoded as a bitmap; that
            // resource is then shown by the plain ImageView path.
            if (bitmap == null) {
                shader = null;
                super.setImageResource(resId);
                return;
            }
            updateShader(bitmap);
        } catch(Exception ex) {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null && (drawable instanceof BitmapDrawable)) {
            updateShader(((BitmapDrawable) drawable).getBitmap());
        } else {
            shader = null;
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        updateShader(bm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildRoundDrawable(w, h);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Runs before super so the parent receives the adjusted width and height.
        applyBitmapSize(params);
        super.setLayoutParams(params);
    }

    private void applyBitmapSize(ViewGroup.LayoutParams params) {
        if (params != null) {
            // Only params that are wrap_content on both axes are replaced, and the values are
            // written into the caller's params object.
            if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                    && params.height == ViewGroup.LayoutParams.WRAP_CONTENT && bitmapSize != null) {
                params.width = bitmapSize.x;
                params.height = bitmapSize.y;
            }
        }
    }

    private void updateShader(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            // A missing or recycled bitmap clears the image; setImageDrawable(null) also nulls the
            // shader.
            setImageDrawable(null);
            return;
        }
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());

        // Before the first layout the size is 0, so the drawable is built later by onSizeChanged.
        if (getWidth() != 0 && getHeight() != 0) {
            buildRoundDrawable(getWidth(), getHeight());
        } else {
            applyBitmapSize(getLayoutParams());
        }
    }

    private void buildRoundDrawable(int width, int height) {
        if (shader == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // Stretches the bitmap to fill the view without keeping its aspect ratio: a 200x100 bitmap
        // in a 100x100 view is scaled by 0.5 horizontally and 1.0 vertically.
        matrix.preScale(width / (float) bitmapSize.x, height / (float) bitmapSize.y);
        shader.setLocalMatrix(matrix);

        float radiusX = roundRadius;
        float radiusY = roundRadiusY;
        // Each radius is limited to half its side; with radius 80 in a 100x60 view, radiusX
        // becomes 50 and radiusY 30. The shift drops odd remainders, so width 101 gives 50.
        float halfWidth = width >> 1;
        if (radiusX > halfWidth) {
            radiusX = halfWidth;
        } else if (radiusX < 0) {
            radiusX = 0;
        }
        float halfHeight = height >> 1;
        if (radiusY > halfHeight) {
            radiusY = halfHeight;
        } else if (radiusY < 0) {
            radiusY = 0;
        }
        RoundRectShape roundCornerConfig = new RoundRectShape(radiusX, radiusY);
        roundCornerConfig.setRoundType(roundType);
        RoundShapeDrawable drawable = new RoundShapeDrawable(roundCornerConfig);
        drawable.getPaint().setShader(shader);
        drawable.setBorderWith(borderWidth);
        drawable.setBorderColor(borderColor);
        drawable.setRoundRectShape(roundCornerConfig);
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        // Calls super directly so the override's BitmapDrawable check does not run on the built
        // drawable.
        super.setImageDrawable(drawable);
    }
}
