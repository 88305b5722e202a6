package com.mivaro.mobile.login.commonlib.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outlines for the login screen's drop-down lists.
 */
public class OutlineUtils {

    /**
     * A rounded outline of the view's bounds, inset by the given pixels on each side.
     */
    public static ViewOutlineProvider createRoundOutline(final int left, final int top, final int right,
                                                         final int bottom, final float radius) {
        return new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is recomputed from the view's current size on each call. For
                // example, width 100 with left 8 and right 8 spans x from 8 to 92.
                outline.setRoundRect(left, top, view.getWidth() - right, view.getHeight() - bottom, radius);
            }
        };
    }
}
