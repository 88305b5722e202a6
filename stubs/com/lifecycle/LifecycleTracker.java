package com.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the outside page-lifecycle tracker that SuningBaseActivity reports to: it keeps the
 * screen that is in front (resumed and not yet paused).
 */
public final class LifecycleTracker {

    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    private LifecycleTracker() {
    }

    public static void onResume(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    public static void onPause(Activity activity) {
        if (resumed.get() == activity) {
            resumed = new WeakReference<>(null);
        }
    }

    public static Activity getResumedActivity() {
        return resumed.get();
    }
}
