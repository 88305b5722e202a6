/*
 * Receives raw image bytes from Glide without any view and reports them to the LoadListener on the
 * target's handler thread with a null view. Failures report an empty ImageInfo.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

/**
 * The type byte array target.
 */
public class ByteArrayTarget extends MeteorTarget<byte[]> {

    /**
     * 构造函数，封装回调信息
     * Instantiates a new byte array target.
     * @param handler the handler
     */
    public ByteArrayTarget(Handler handler) {
        super(handler);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (loadListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadListener.onLoadCompleted(null, new ImageInfo());
                }
            });
        }
    }

    @Override
    public void onResourceReady(final byte[] resource, Transition<? super byte[]> glideAnimation) {
        if (loadListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // LoadUtil.getGifDrawable turns the bytes into a drawable inside the runnable,
                    // so that work runs on the handler's thread, which is the main thread by
                    // default. If it yields null, the listener sees a failed load.
                    loadListener.onLoadCompleted(null, new ImageInfo(LoadUtil.getGifDrawable(null, resource)));
                }
            });
        }
    }
}
