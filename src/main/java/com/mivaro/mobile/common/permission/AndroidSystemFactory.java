package com.mivaro.mobile.common.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.mivaro.mobile.ebuy.snsdk.request.startup.StartupInitializer;

/**
 * The system's settings page of this app, where the user can switch a permission back on.
 */
public class AndroidSystemFactory {

    /**
     * Each call builds a new initializer; opening the page happens only when initialize runs.
     */
    public static StartupInitializer findAndroidSystem() {
        return new StartupInitializer() {
            @Override
            public void initialize(Context context) {
                // The package URI opens this app's own details page rather than the general
                // settings list.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                // Starting an activity from a context that is not an activity needs a new task. An
                // activity context starts it in its own task.
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        };
    }
}
