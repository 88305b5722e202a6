/*
 * Loads images for Weex image components. Each call is posted to the UI thread, which checks the
 * view first. Inline base64 data URLs are decoded directly into a bitmap there, and every other
 * URL goes to ImageLoader2 with a small default background as placeholder.
 */
package com.mivaro.aiheadset.biushop.weex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.biushop.helper.ImageLoader2;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class WXImageLoader implements IWXImgLoaderAdapter {
    private Context context;

    public WXImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        // Posted with zero delay so the view and its layout params are only read and changed on
        // the UI thread.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }
                // An empty or null url clears any bitmap left from an earlier load before
                // returning.
                if (TextUtils.isEmpty(url)) {
                    view.setImageBitmap(null);
                    return;
                }
                // 宽高未确定时不加载
                if (view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0) {
                    return;
                }
                if (url.startsWith("data:image/")){
                    // Keeps everything after the 8-character ";base64," marker, so
                    // "data:image/png;base64,AAAA" yields "AAAA".
                    String dataUrl = url.substring(url.indexOf(";base64,") + 8, url.length());
                    byte[] bitmapArray = null;
                    try {
                        bitmapArray = Base64.decode(dataUrl, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        // Malformed base64 is logged and leaves bitmapArray null, so the view
                        // keeps whatever it showed before.
                        SuningLog.e("SNWEEX", e);
                    }
                    if (bitmapArray != null) {
                        Bitmap bmp = BitmapFactory.decodeByteArray(bitmapArray, 0,
                                bitmapArray.length);
                        view.setImageBitmap(bmp);
                        Drawable drawable = new SuningDrawable(view.getResources(), bmp);
                        view.setImageDrawable(drawable);
                    }
                }else{
                    String picUrl = url;
                    // Protocol-relative URLs starting with "//" get "http:" prepended so the
                    // loader receives a URL with a scheme.
                    if(url.startsWith("//")){
                        picUrl = "http:"+url;
                    }
                    ImageLoader2.getInstance().loadImage(context, R.mipmap.default_background_small, picUrl, view);
                }
            }
        },0);
    }
}
