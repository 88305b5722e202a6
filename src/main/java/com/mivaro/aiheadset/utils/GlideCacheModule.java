package com.mivaro.aiheadset.utils;

import android.content.Context;

/**
 * Glide config module class.
 */
public class GlideCacheModule extends com.bumptech.glide.module.a_2 {

    /**
     * Runs the superclass step first, then passes the builder a new object built from the context.
     */
    @Override
    public void a(Context context, com.bumptech.glide.f builder) {
        super.a(context, builder);
        builder.a(new com.bumptech.glide.load.engine.a.f(context));
    }

}
