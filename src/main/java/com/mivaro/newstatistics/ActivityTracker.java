/*
 * Counts the activities that are currently visible by listening to Android activity lifecycle
 * callbacks, and tells the shared StatisticsAgent core when the app is in front or has left the
 * screen. Each start records the activity's hash-code string and raises the counter. Each stop for
 * a recorded string removes it and lowers the counter, and when the count reaches zero the core
 * saves and exits.
 */
package com.mivaro.newstatistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mivaro.newstatistics.tools.LogUtil;

import java.util.ArrayList;
import java.util.List;

final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    final StatisticsAgent.Builder builder;
    int startedCount;
    List activeActivities;

    ActivityTracker(StatisticsAgent.Builder cfg) {
        builder = cfg;
        startedCount = 0;
        activeActivities = new ArrayList();
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        LogUtil.log("onActivityResumed ->");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        LogUtil.log("onActivityStarted ->");
        this.activeActivities.add(String.valueOf(activity.hashCode()));
        // This runs on every start, not only when the app first comes to the front.
        StatisticsAgent.core.onAppForeground();
        ++this.startedCount;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        LogUtil.log("onActivityStopped ->");
        String s = String.valueOf(activity.hashCode());
        // Only stops whose start was recorded change the count, so startedCount always equals the
        // list size.
        if (this.activeActivities.contains(s)) {
            this.activeActivities.remove(s);
            --this.startedCount;
            // For example, two activities start and then both stop: the count goes 2 → 1 → 0, and
            // only the second stop calls saveSysAndExit.
            if (this.startedCount == 0) {
                LogUtil.log("---app 处于后台了---");
                StatisticsAgent.core.saveSysAndExit();
            }
        }
    }

}
