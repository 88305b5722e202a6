/*
 * Displays an image as a circle by turning each incoming bitmap into a BitmapShader and painting
 * it through an oval StrokeShapeDrawable that also carries a border width and color. The
 * overridden setImage methods pass bitmaps to setShaderBitmap, which stores the shader and the
 * bitmap size. updateDrawable then builds the oval drawable, at once if the view already has a
 * size, otherwise later from onSizeChanged. Drawables that are not bitmaps skip the shader and go
 * straight to ImageView.
 */
package com.mivaro.mobile.commonview;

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
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 封装ImageView组件，并实现BitmapShader对位图的填充，支持设置背景框颜色和大小
 */
public class CircleImageView extends ImageView {

    // 背板宽度
    private float borderWidth = 0;
    // 背板颜色
    private int borderColor = 0;
    // 图片大小
    private Point imageSize;
    // 图片填充Shader
    private BitmapShader shader;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 设置背板宽度
     *
     * @param border
     */
    public void setBorderWith(float border) {
        // Stored only; this width and the border color reach the screen the next time
        // updateDrawable runs, which happens on a new image or a size change.
        this.borderWidth = border;
    }

    public void setBorderColor(String border) {
        this.setBorderColor(Color.parseColor(border));
    }

    public void setBorderColor(int border) {
        this.borderColor = border;
    }

    @Override
    public void setImageResource(int resId) {
        // A thrown exception, or a resource that decodes to null (a vector or other XML drawable),
        // falls back to the plain ImageView.
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (bitmap == null) {
                shader = null;
                super.setImageResource(resId);
                return;
            }
            setShaderBitmap(bitmap);
        } catch (Exception e) {
            super.setImageResource(resId);
        }

    }

    /**
     * Drawable类型的图片资源，如果为BitmapDrawable类型的，则使用Bitmap进行调用setShaderBitmap方法；
     * 也有可能是TransitionDrawable 这种，直接调用父类原方法。
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            // The oval drawable built by updateDrawable comes back through this method, so the
            // shader is kept for it; null or any other non-bitmap drawable drops the shader, so a
            // later size change does not repaint the old bitmap.
            if (!(drawable instanceof StrokeShapeDrawable)) {
                shader = null;
            }
            super.setImageDrawable(drawable);
        } else {
            // Re-enters the shader path, which calls back here with the oval drawable once the
            // view has a size.
            setShaderBitmap(((BitmapDrawable) drawable).getBitmap());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setShaderBitmap(bitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the oval at the new size; a shader set before the first layout is first drawn
        // here.
        updateDrawable(w, h);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        adjustLayoutParams(params);
        super.setLayoutParams(params);
    }

    /**
     * 当组件大小被设置为WRAP_CONTENT时，根据图片大小重新进行调整。
     *
     * @param params
     */
    private void adjustLayoutParams(ViewGroup.LayoutParams params) {
        // Both dimensions must be WRAP_CONTENT and an image must already be known; the params
        // object is changed in place, so a 96x64 bitmap turns WRAP_CONTENT by WRAP_CONTENT into 96
        // by 64 pixels.
        if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT && params.height == ViewGroup.LayoutParams.WRAP_CONTENT && imageSize != null) {
            params.width = imageSize.x;
            params.height = imageSize.y;
        }
    }

    /**
     * 根据输入的位图资源，进行绘制操作
     *
     * @param bitmap
     */
    private void setShaderBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            setImageDrawable(null);
            return;
        }
        // CLAMP repeats edge pixels past the bitmap, but the scale in updateDrawable stretches the
        // bitmap over the whole view.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imageSize = new Point(bitmap.getWidth(), bitmap.getHeight());
        // Before the first layout there is no size to scale to, so only the layout params are
        // adjusted and onSizeChanged builds the drawable later.
        if (getWidth() == 0 || getHeight() == 0) {
            adjustLayoutParams(getLayoutParams());
        } else {
            updateDrawable(getWidth(), getHeight());
        }
    }

    /**
     * 根据大小，画板颜色，背板大小，进行圆形画板绘制
     *
     * @param width：组件宽度
     * @param height:组件高度
     */
    private void updateDrawable(int width, int height) {
        if (shader == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 400x200 bitmap in a
        // 100x100 view gets factors 0.25 and 0.5.
        matrix.preScale((float) width / imageSize.x, (float) height / imageSize.y);
        shader.setLocalMatrix(matrix);

        StrokeShapeDrawable drawable = new StrokeShapeDrawable(new OvalShape());
        drawable.getPaint().setShader(shader);
        drawable.setBorderWith(borderWidth);
        drawable.setBorderColor(borderColor);
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        setImageDrawable(drawable);
    }

    @Deprecated
    public void setBorderPadding(float borderPadding) {
        // 已废弃，不再生效。
    }
}
