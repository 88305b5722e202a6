package com.mivaro.mobile.ebuy.snsdk.meteor.source;

import android.view.View;

/**
 * Told when a load ends: info.isLoadSuccess() tells whether an image came.
 */
public interface LoadListener {
    /**
     * @param view the view the image was loaded for, or null for a load without a view
     */
    void onLoadCompleted(View view, ImageInfo imageInfo);
}
