/*
 * Schedules a Runnable to run on the view's next animation frame.
 */
package com.mivaro.mobile.yunxin.view.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
