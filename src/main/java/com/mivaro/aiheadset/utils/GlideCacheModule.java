/*
 * Sets Glide's disk cache to a factory backed by the app's internal cache directory, after the
 * superclass has applied its own options.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;

/**
 * Glide config module class.
 */
public class GlideCacheModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        super.applyOptions(context, builder);
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context));
    }

}
