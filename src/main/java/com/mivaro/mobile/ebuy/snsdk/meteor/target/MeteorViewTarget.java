/*
 * Base for the targets bound to a View. It holds the LoadListener and the Handler that the
 * subclasses here post completion callbacks to.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.request.target.ViewTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

public abstract class MeteorViewTarget<T extends View, Z> extends ViewTarget<T, Z> {

    protected Handler mHandler;
    protected LoadListener loadListener;

    public MeteorViewTarget(T view, Handler handler) {
        super(view);
        mHandler = handler;
        // A null handler means callbacks run on the main thread.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

}
