/*
 * Process-wide entry point: a lazily created singleton holds one BoosterManager chosen by init,
 * and the static with overloads ask it for a Booster bound to a Context, Activity or Fragment.
 * init should run before the first with call, or the manager silently falls back to
 * ImageLoaderManager.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.bumptech.glide.request.target.ViewTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.manager.BoosterManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.manager.GlideManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.manager.ImageLoaderManager;
import com.mivaro.mobile.sdk.R;

/**
 * SDK图片加载库入口类
 */
public class Meteor {
    private static final String TAG = "Meteor";
    /**
     * Volatile so the double-checked locking in get never exposes a half-built instance.
     */
    private static volatile Meteor meteor = null;
    private volatile BoosterManager boosterManager;
    private int defaultPlaceHolderResId = -1;

    public static Meteor get() {

        if (meteor == null) {
            synchronized (Meteor.class) {
                if (meteor == null) {
                    meteor = new Meteor();
                    // Runs once, inside the same lock as creation, so Glide's view tag id is
                    // registered before any booster obtained here can start a load.
                    ViewTarget.setTagId(R.id.glide_view_tag_id ); // Glide的 view tag id兼容
                }
            }
        }

        return meteor;
    }

    /**
     * Replaces any manager set earlier, including the lazy fallback; the placeholder id field is
     * written after the manager is built.
     */
    public void init(boolean useImageLoader, int defaultPlaceHolderResId) {
        if (useImageLoader) {
            boosterManager = new ImageLoaderManager(defaultPlaceHolderResId);
        } else {
            boosterManager = new GlideManager(defaultPlaceHolderResId);
        }
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
    }

    public static Booster with(Context context) {
        return Meteor.get().getBoosterManager().getBooster(context);
    }

    public static Booster with(Activity activity) {
        return Meteor.get().getBoosterManager().getBooster(activity);
    }

    public static Booster with(Fragment fragment) {
        return Meteor.get().getBoosterManager().getBooster(fragment);
    }

    /**
     * Lazy fallback when init never ran; the placeholder field is then still -1, so the fallback
     * ImageLoaderManager is built with -1.
     */
    private BoosterManager getBoosterManager() {
        if (boosterManager == null) {
            synchronized (this) {
                if (boosterManager == null) {
                    boosterManager = new ImageLoaderManager(defaultPlaceHolderResId);
                }
            }
        }
        return boosterManager;
    }

}
