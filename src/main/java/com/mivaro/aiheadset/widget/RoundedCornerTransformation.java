/*
 * Glide transformation that center-crops an image to the requested size and redraws it with
 * rounded corners. transform runs the crop, and roundCorners paints the cropped bitmap through a
 * shader into a same-sized ARGB_8888 bitmap, so only the rounded rectangle is drawn. The corner
 * radius is fixed at construction from a dp value.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornerTransformation extends BitmapTransformation {

    // corner radius in pixels, per instance
    private float radius = 40f;

    /**
     * Defaults to 4 dp, which is an 8 px radius at density 2.
     */
    public RoundedCornerTransformation(Context context) {
        this(context, 4);
    }

    public RoundedCornerTransformation(Context context, int dp) {
        super();
        // radius is per instance, so each constructor call sets the radius of this instance only.
        // Density comes from the system display metrics, not the context; at density 3, 8 dp gives
        // 24 px.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundCorners(pool, bitmap);
    }

    /**
     * Reuses a pooled bitmap of the same size when one is available and allocates one otherwise.
     * The rectangle matches the bitmap exactly, so CLAMP tiling only matters at the edges.
     * Anti-aliasing smooths the curved corners.
     */
    private Bitmap roundCorners(BitmapPool pool, Bitmap bitmap) {
        if(bitmap == null) {
            return null;
        }
        Bitmap output = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);


        if (output == null) {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader (bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return output;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
