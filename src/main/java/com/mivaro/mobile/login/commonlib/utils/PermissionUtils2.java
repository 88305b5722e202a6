/*
 * Checks through ContextCompat whether the app lacks any of a set of runtime permissions.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限工具类
 */
public class PermissionUtils2 {

    /**
     * 判断权限集合
     * permissions 权限数组
     * return true-表示没有改权限 false-表示有权限
     */
    public static boolean lacksAnyPermission(Context context, String... permissions) {
        // Stops at the first denied permission and returns true; an empty array returns false,
        // meaning nothing is missing, as does a list where every permission is granted.
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断权限是否被禁止
     * permission 权限
     * return true 权限禁止，false 权限允许
     */
    private static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
