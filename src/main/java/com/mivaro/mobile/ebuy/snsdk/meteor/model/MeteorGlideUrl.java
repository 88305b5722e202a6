/*
 * Gives Glide a cache key made only of the image URL's path and query, so the same file fetched
 * from different hosts shares one cache entry.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.model;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.net.URL;

public class MeteorGlideUrl extends GlideUrl {

    private static final String TAG = "MeteorGlideUrl";

    private String mUrl;

    public MeteorGlideUrl(String url) {
        super(url);
        this.mUrl = url;
    }

    @Override
    public String getCacheKey() {
        return getMyCacheKey();
    }

    private String getMyCacheKey() {
        if (!TextUtils.isEmpty(mUrl)) {
            try {
                // A URL with path /a/b.jpg and query w=1 yields /a/b.jpg?w=1 for any host. A blank
                // URL skips this step, and an unparseable one lands in the catch; both fall
                // through to Glide's default key.
                URL parsed = new URL(mUrl);
                return parsed.getFile();
            } catch (Exception e) {
                if (SuningLog.logEnabled) {
                    SuningLog.e(TAG, "MeteorGlideUrl getCacheKey exception");
                }
            }
        }

        return super.getCacheKey();
    }

    public static MeteorGlideUrl build(String url) {
        return new MeteorGlideUrl(url);
    }

}
