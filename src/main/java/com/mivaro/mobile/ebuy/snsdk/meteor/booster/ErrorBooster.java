/*
 * No-op Booster: each load method drops the request and only writes a warning when logging is
 * enabled, while loadHwImage and the lifecycle callbacks do nothing. No view is touched and no
 * LoadListener is ever called, so a caller waiting on a callback never hears back.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * Booster的空实现，加载时只打印警告日志
 */
public class ErrorBooster implements Booster {
    private static final String TAG = "ErrorBooster";

    @Override
    public void loadImage(String urlStr, View imageView) {
        // The warning is written only while the logging flag is on; otherwise the call has no
        // effect at all.
        if (SuningLog.logEnabled) {
            SuningLog.w(TAG, "get the error Booster!");
        }
    }

    @Override
    public void loadImage(String urlStr, View imageView, int placeHolderResId) {
        if (SuningLog.logEnabled) {
            SuningLog.w(TAG, "get the error Booster!");
        }
    }

    @Override
    public void loadImage(String urlStr, View imageView, LoadListener listener) {
        if (SuningLog.logEnabled) {
            SuningLog.w(TAG, "get the error Booster!");
        }
    }

    @Override
    public void loadImage(String urlStr, View imageView, int placeHolderResId, LoadListener listener) {
        if (SuningLog.logEnabled) {
            SuningLog.w(TAG, "get the error Booster!");
        }
    }

    @Override
    public void loadImage(String urlStr, LoadListener listener) {
        if (SuningLog.logEnabled) {
            SuningLog.w(TAG, "get the error Booster!");
        }
    }

    /**
     * The options' callback is not called either, so a fallback URL in the options is never tried.
     */
    @Override
    public void loadImage(String url, LoadOptions options) {
        if (SuningLog.logEnabled) {
            SuningLog.w(TAG, "get the error Booster!");
        }
    }

    @Override
    public void loadGifImage(int drawableId, View imageView) {
        if (SuningLog.logEnabled) {
            SuningLog.w(TAG, "get the error Booster!");
        }
    }

    /**
     * Unlike the other load methods, this one does not even log.
     */
    @Override
    public void loadHwImage(String urlStr, View mImageView, int defaultResId) {

    }

    /**
     * The lifecycle callbacks are empty because the class keeps no state to start, stop or
     * release.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
