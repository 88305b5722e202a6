package com.mivaro.mobile.share.core;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a screen of another app, for example the chat app after a share code was copied.
 */
public class AppLauncher {

    /** Starts className of packageName in a new task; nothing happens when the app is not there. */
    public static void launchApp(Context context, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // An explicit component: both the package and the class name must match an installed
        // activity, or the start fails.
        intent.setComponent(new ComponentName(packageName, className));
        // Needed because the caller's context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // the app is not installed
        }
    }
}
