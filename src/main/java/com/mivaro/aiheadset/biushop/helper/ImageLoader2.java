package com.mivaro.aiheadset.biushop.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.e_2;
import com.bumptech.glide.load.engine.g;
import com.bumptech.glide.request.d;
import com.mivaro.aiheadset.HeadsetApplication;

public class ImageLoader2 {

    private static ImageLoader2 instance;

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader2();
                }
            }
        }
        return instance;
    }

    public void loadImage(Context context, int holderResId, String url, ImageView target) {
        url = UrlUtils.normalizeUrl(url);
        e_2.b(HeadsetApplication.getAppInstance().getApplicationContext())
                .a(url)
                .a(d.c()
                        .b(g.a)
                        .a(Priority.NORMAL)
                        .a(holderResId)
                        .b(holderResId))
                .a(target);

    }
}
