/*
 * Shows an image clipped to rounded corners, with an optional border, by turning each bitmap into
 * a BitmapShader painted through a RoundShapeDrawable sized to the view. The image setters hand
 * the bitmap to toRoundDrawable, which stores the shader and the bitmap size.
 * setRoundDrawable(int, int) builds the shape once the view has a size, at once or later from
 * onSizeChanged. It passes the shape back through setImageDrawable. The shader is kept between
 * builds so each size change can rebuild the drawable from the same bitmap.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.mobile.commonview.shape.RoundRectShape;
import com.mivaro.mobile.commonview.shape.RoundShapeDrawable;

public class HomeRoundImageView extends ImageView {

    /**
     * Corner flags are single bits that combine with bitwise OR; CORNER_ALL is 15, all four bits
     * (1|2|4|8), and the chosen mask is handed to RoundRectShape.setRoundType.
     */
    public static final int CORNER_TOP_LEFT = 1;

    public static final int CORNER_TOP_RIGHT = 2;

    public static final int CORNER_BOTTOM_LEFT = 4;

    public static final int CORNER_BOTTOM_RIGHT = 8;

    public static final int CORNER_TOP_ALL = CORNER_TOP_LEFT | CORNER_TOP_RIGHT;

    public static final int CORNER_BOTTOM_ALL = CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;

    public static final int CORNER_LEFT_ALL = CORNER_TOP_LEFT | CORNER_BOTTOM_LEFT;

    public static final int CORNER_RIGHT_ALL = CORNER_TOP_RIGHT | CORNER_BOTTOM_RIGHT;

    public static final int CORNER_ALL = 15;

    private BitmapShader mBitmapShader;// 这是Bitmap图片的渲染器。

    /**
     * Pixel size of the last accepted bitmap, used as the divisor for the scale matrix and as the
     * wrap-content size; null until a bitmap is accepted.
     */
    private Point mBitmapSize;

    private float mBorderSize = 0;// 边框留白范围的宽度

    private int mBorderColor = Color.TRANSPARENT;// 边框留白范围的颜色

    private float mRoundRadiusX = 0;// 圆角半径 X

    private float mRoundRadiusY = 0;// 圆角半径 Y

    private int mCornerType = CORNER_ALL;

    public HomeRoundImageView(Context context) {
        super(context);
    }

    public HomeRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置圆形边框留白的宽度
     *
     * @param with
     */
    public void setBorderWith(float with) {
        // The border, radius and corner setters only store values and rebuild nothing, so they
        // take effect on the next image set or size change.
        this.mBorderSize = with;
    }

    /**
     * 设置圆形边框留白的颜色
     *
     * @param colorStr #ffffffff
     */
    public void setBorderColor(String colorStr) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
        // nothing here catches it.
        setBorderColor(Color.parseColor(colorStr));
    }

    /**
     * 设置圆形边框留白的颜色
     *
     * @param color
     */
    public void setBorderColor(int color) {
        this.mBorderColor = color;
    }

    /**
     * 设置圆角半径
     *
     * @param radius
     */
    public void setRoundRadius(float radius) {
        this.mRoundRadiusX = radius;
        this.mRoundRadiusY = radius;
    }

    /***
     * 设置 X ， Y 圆角半径
     *
     * @param radius_x
     * @param radius_y
     */
    public void setRoundRadius(float radius_x, float radius_y) {
        this.mRoundRadiusX = radius_x;
        this.mRoundRadiusY = radius_y;
    }

    /**
     * 设置圆角类型：左上、右上、左下、右下
     */
    public void setRoundType(int type) {
        mCornerType = type;
    }

    /*
         * (non-Javadoc)
         *
         * @see android.widget.ImageView#setImageResource(int)
         */
    @Override
    public void setImageResource(int resId) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            // A resource that does not decode to a bitmap is shown unrounded, and the old shader
            // is dropped so a later size change cannot bring the previous image back.
            if (bitmap == null) {
                mBitmapShader = null;
                super.setImageResource(resId);
                return;
            }
            toRoundDrawable(bitmap);
        } catch (Exception e) {
            super.setImageResource(resId);
        }
    }

    /*
         * (non-Javadoc)
         *
         * @see android.widget.ImageView#setImageDrawable(android.graphics.
         * drawable.Drawable)
         */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            // setRoundDrawable itself passes a RoundShapeDrawable, so its shader is kept for
            // onSizeChanged to rebuild; null or any other non-bitmap drawable clears it.
            if (!(drawable instanceof RoundShapeDrawable)) {
                mBitmapShader = null;
            }
            super.setImageDrawable(drawable);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        toRoundDrawable(bitmap);
    }

    /*
         * (non-Javadoc)
         *
         * @see android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
         */
    @Override
    public void setImageBitmap(Bitmap bm) { /// 设置Bitmap
        toRoundDrawable(bm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setRoundDrawable(w, h);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        handleWrapContent(params);
        super.setLayoutParams(params);
    }

    private void handleWrapContent(ViewGroup.LayoutParams params) {
        // Only when both sides are wrap content and a bitmap is known are they replaced, in place,
        // by its pixel size, e.g. a 120x80 bitmap gives 120x80 params.
        if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT && params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                && mBitmapSize != null) {

            params.width = mBitmapSize.x;
            params.height = mBitmapSize.y;
        }
    }

    private void toRoundDrawable(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            // A recycled bitmap cannot be drawn, so the image is cleared; setImageDrawable(null)
            // also drops the shader.
            setImageDrawable(null);// 防止对象已经回收的问题
            return;
        }
        // 使用bitmap设置BitmapShader对象
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
        // Before the first layout the size is 0, so building waits for onSizeChanged; meanwhile
        // wrap-content params take the bitmap size.
        if (getWidth() != 0 && getHeight() != 0) {
            setRoundDrawable(getWidth(), getHeight());
        } else {
            handleWrapContent(getLayoutParams());
        }
    }

    /**
     * Builds at the given size at once, whatever the view's current size; a null or recycled
     * bitmap leaves the current image as it is.
     */
    public void setRoundDrawable(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // 使用bitmap设置BitmapShader对象
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
        setRoundDrawable(width, height);
    }

    private void setRoundDrawable(int width, int height) {
        if (mBitmapShader == null) {
            return;
        }
        Matrix matrix = new Matrix();// 在得到Bitmap之后，还可以修改图片的大小。
        // Each axis is scaled on its own, so aspect ratio is not kept: a 200x100 bitmap in a
        // 100x100 view gets scales 0.5 and 1.
        matrix.preScale((float) width / mBitmapSize.x, (float) height / mBitmapSize.y);// width是缩放后的宽度
        mBitmapShader.setLocalMatrix(matrix);// 使用shader_bitmap
        // Caps the radius at half the side so opposite corners cannot overlap, e.g. 80 on width
        // 100 becomes 50. The stored radius is kept for a later, larger size.
        float radiusX = mRoundRadiusX;
        float radiusY = mRoundRadiusY;
        if (radiusX > (width >> 1)) {
            radiusX = width >> 1;
        } else if (radiusX < 0) {
            radiusX = 0;
        }
        if (radiusY > (height >> 1)) {
            radiusY = height >> 1;
        } else if (radiusY < 0) {
            radiusY = 0;
        }
        RoundRectShape rrs = new RoundRectShape(radiusX, radiusY);
        rrs.setRoundType(mCornerType);
        RoundShapeDrawable shape = new RoundShapeDrawable(rrs);
        Paint shape_paint = shape.getPaint();// Drawable所在的画板对象
        shape_paint.setShader(mBitmapShader);// 再将shader_bitmap为画笔设置渲染器
        shape.setBorderWith(mBorderSize);
        shape.setBorderColor(mBorderColor);// 设置留白颜色
        shape.setRoundRectShape(rrs);
        shape.setIntrinsicWidth(width);
        shape.setIntrinsicHeight(height);
        // Goes back through the overridden setImageDrawable, whose RoundShapeDrawable branch keeps
        // mBitmapShader and passes the shape to the superclass.
        setImageDrawable(shape);
    }
}
