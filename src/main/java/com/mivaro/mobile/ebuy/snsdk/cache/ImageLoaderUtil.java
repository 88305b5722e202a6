/*
 * Turns raw GIF bytes into an animated drawable and sets it as an ImageView image or a View
 * background. Each setter ignores null input and delegates to getGifDrawable. getGifDrawable
 * decodes every frame, drops frames that look fully transparent, and tags the drawable with the
 * image URL. The overloads without a URL pass an empty string.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.CompatGifDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif.GifDecoder;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * Desc: 图片加载工具类
 */
public class ImageLoaderUtil {

    private static final String TAG = "ImageLoaderUtil";

    /**
     * 为指定ImageView设置Gif图片
     *
     * @param imageView
     * @param gifBytes
     */
    public static void setGifImageDrawable(ImageView imageView, byte[] gifBytes) {
        setGifImageDrawable(imageView, gifBytes, "");
    }

    /**
     * 为指定ImageView设置Gif图片
     *
     * @param imageView
     * @param gifBytes
     */
    public static void setGifImageDrawable(ImageView imageView, byte[] gifBytes, String url) {
        if (imageView == null || gifBytes == null)
            return;

        imageView.setImageDrawable(getGifDrawable(imageView.getResources(), gifBytes, url));
    }

    /**
     * 为指定View设置Gif图片
     *
     * @param imageView
     * @param gifBytes
     */
    public static void setGifBackgroundDrawable(View imageView, byte[] gifBytes) {
        setGifBackgroundDrawable(imageView, gifBytes, "");
    }

    /**
     * 为指定View设置Gif图片
     *
     * @param view
     * @param gifBytes
     */
    public static void setGifBackgroundDrawable(View view, byte[] gifBytes, String imgUrl) {
        if (view == null || gifBytes == null)
            return;
        // If no frame was decoded the drawable is null, which leaves the view with no background.
        view.setBackgroundDrawable(getGifDrawable(view.getResources(), gifBytes, imgUrl));
    }

    /**
     * 根据gif字节数据获取gif图片
     *
     * @param res      resources
     * @param gifBytes
     * @return 可用的的gif图片
     */
    public static CompatGifDrawable getGifDrawable(Resources res, byte[] gifBytes) {
        return getGifDrawable(res, gifBytes, "");
    }

    /**
     * 根据gif字节数据获取gif图片
     *
     * @param res      resources
     * @param gifBytes
     * @return 可用的的gif图片
     */
    public static CompatGifDrawable getGifDrawable(Resources res, byte[] gifBytes, String url) {
        if (gifBytes == null)
            return null;
        GifDecoder decoder = new GifDecoder();
        decoder.read(gifBytes);

        CompatGifDrawable drawable = null;
        Bitmap bitmap = null;
        // The result stays null when there are no frames or none could be decoded, because the
        // drawable is only created from the first decoded bitmap.
        int frameCount = decoder.getFrameCount();
        for (int i = 0; i < frameCount; ) {
            decoder.setFrameIndex(i);
            try {
                bitmap = decoder.getNextFrame();
                if (drawable == null) {
                    // The first decoded frame fixes the drawable's size, and setOneShot false
                    // makes the animation loop.
                    drawable = new CompatGifDrawable(bitmap.getWidth(), bitmap.getHeight());
                    drawable.setOneShot(false);
                    drawable.setImageUrl(url);
                }
            } catch (Exception e) {
                SuningLog.e("gif array index of bounds exception");
            }
            if (isValidBitmap(bitmap)) {
                // Each kept frame uses the delay the decoder reports for its own index.
                drawable.addFrame(new BitmapDrawable(res, bitmap), decoder.getDelay(i));
            } else {
                SuningLog.e(TAG, "Invalid bitmap : " + (i + 1) + ", " + url);
            }
            i++;
        }
        return drawable;
    }

    /**
     * 是否为有效的bitmap（随机采样像素，存在非透明像素即有效）
     *
     * @param bitmap
     * @return
     */
    private static boolean isValidBitmap(Bitmap bitmap) {
        // Checks 16 random pixels and accepts the bitmap at the first one whose ARGB value is not
        // zero. Because the sampling is random, a mostly transparent frame can pass on one call
        // and fail on another. For example, a frame with one visible pixel in 10,000 is very
        // likely rejected.
        if (bitmap == null)
            return false;

        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();

        boolean isOpaqueBitmap = false;
        int x = 0;
        int y = 0;
        for (int i = 0; i < 16; ++i) {
            x = (int) (Math.random() * bitmapW);
            y = (int) (Math.random() * bitmapH);
            if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                isOpaqueBitmap = true;
                break;
            }
        }

        return isOpaqueBitmap;
    }
}
