/*
 * Loads images for Weex image components on the UI thread through the Weex manager. Inline
 * "data:image/" URIs are base64-decoded into a bitmap on the spot, while any other address goes to
 * the app's image loader together with a small default background resource. Views without layout
 * params, or whose width or height is not positive, are left alone.
 */
package com.mivaro.weex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ImageLoaderUtil;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

/**
 *
 * @Description 图片加载类
 *
 */
public class WXImageAdapter implements IWXImgLoaderAdapter {
    /**
     * Passed to the image loader for every load that is not a data URI.
     */
    private Context mContext;

    public WXImageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void setImage(final String url, final ImageView imageView, WXImageQuality quality, WXImageStrategy strategy) {
        // Posted with no delay so the view is touched only on the UI thread.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Views with no layout params are skipped.
                if (imageView == null || imageView.getLayoutParams() == null) {
                    return;
                }
                // An empty url clears the image; this comes before the size check, so zero-size
                // views are cleared too.
                if (TextUtils.isEmpty(url)) {
                    imageView.setImageBitmap(null);
                    return;
                }
                // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so views sized that way
                // are skipped as well.
                if (imageView.getLayoutParams().width <= 0 || imageView.getLayoutParams().height <= 0) {
                    return;
                }
                if (url != null && url.startsWith("data:image/")) {
                    byte[] decodeImage = null;
                    // Takes the text after ";base64,", which is 8 characters long, up to the end
                    // of the url.
                    String _url = url.substring(url.indexOf(";base64,") + 8, url.length());
                    try {
                        // Malformed base64 throws IllegalArgumentException, and the image is then
                        // left unchanged.
                        decodeImage = Base64.decode(_url, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        SuningLog.e("SNWEEX",e);
                        decodeImage = null;
                    }
                    if (decodeImage != null) {
                        // decodeByteArray returns null when the bytes are not a readable image.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decodeImage, 0, decodeImage.length);
                        imageView.setImageBitmap(bitmap);
                        // The drawable set here replaces the bitmap set on the line above.
                        imageView.setImageDrawable(new SuningDrawable(imageView.getResources(), bitmap));
                    }
                } else {
                    if (url != null && url.startsWith("//")) {//如果缺失协议 设置默认http
                        ImageLoaderUtil.getInstance().displayImage(mContext, R.mipmap.default_background_small, "http:" + url, imageView);
                    } else {
                        ImageLoaderUtil.getInstance().displayImage(mContext, R.mipmap.default_background_small, url, imageView);
                    }
                }
            }
        }, 0);
    }

}
