package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Helper for permission.
 */
public class PermissionHelper {

    /**
     * If any one of the permission is denied.
     *
     * @param permissions the permission set to be checked
     * @return true if any permission is denied.
     */
    public static boolean hasAnyPermissionDenied(Context context, String... permissions) {
        // Stops at the first denied permission; an empty permissions list skips the loop and
        // yields false.
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
