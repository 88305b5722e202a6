/*
 * Base for the view-less targets here. It holds the LoadListener and the Handler that these
 * subclasses post their completion callbacks to.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.request.target.SimpleTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * 封装的自定义回调类，处理image回调，统一由此类来处理
 */
public abstract class MeteorTarget<Z> extends SimpleTarget<Z> {

    protected Handler mHandler;
    protected LoadListener loadListener;

    public MeteorTarget(Handler handler) {
        this.mHandler = handler;
        // With no handler given, callbacks go to the main thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

}
