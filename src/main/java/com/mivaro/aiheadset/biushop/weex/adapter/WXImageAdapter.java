/*
 * Loads images for Weex views on the UI thread. data:image URIs are Base64-decoded into a bitmap
 * locally. Other URLs go to the shared image loader with a default placeholder. Views with no
 * layout params, or without a positive width and height, are skipped. An empty URL clears the
 * image.
 */
package com.mivaro.aiheadset.biushop.weex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.biushop.utils.ImageLoaderUtil;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class WXImageAdapter implements IWXImgLoaderAdapter {

    private static final String TAG = "SNWEEX";

    private Context mContext;

    public WXImageAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void setImage(final String url, final ImageView imageView, final WXImageQuality quality,
                         final WXImageStrategy strategy) {
        // All the work is posted to the UI thread with no delay, because it touches the ImageView.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imageView == null || imageView.getLayoutParams() == null) {
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    imageView.setImageBitmap(null);
                    return;
                }
                // WRAP_CONTENT and MATCH_PARENT are negative values, so views sized that way get
                // no image at all.
                if (imageView.getLayoutParams().width <= 0 || imageView.getLayoutParams().height <= 0) {
                    return;
                }
                if(url.startsWith("data:image/")){
                    // 解析数据为base64的图片
                    String flag = ";base64,";
                    // Takes everything after ";base64,". If that marker is missing, indexOf
                    // returns -1, so the substring starts at index 7 (-1 + 8).
                    String base64 = url.substring(url.indexOf(flag) + flag.length(), url.length());
                    byte[] bytes = null;
                    try {
                        bytes = Base64.decode(base64, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        SuningLog.e(TAG, e);
                    }
                    // Bytes that failed to decode were logged above, and the view is left
                    // unchanged.
                    if(bytes != null){
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        imageView.setImageBitmap(bitmap);
                        imageView.setImageDrawable(new SuningDrawable(imageView.getResources(), bitmap));
                    }
                }else{
                    String realUrl = url;
                    if(realUrl.startsWith("//")){
                        realUrl = "http:" + url;
                    }
                    //图片地址处理
                    ImageLoaderUtil.getInstance().displayImage(mContext, R.mipmap.default_background_small, realUrl, imageView);
                }
            }
        }, 0);
    }

}
