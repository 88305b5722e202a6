/*
 * Reports whether the app lacks any of a set of runtime permissions by checking each one through
 * ContextCompat.checkSelfPermission.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Description: 权限查询工具类
 */

public class PermissionsCheckerUtil {

    /**
     * Returns true at the first denied permission, so later ones are not checked. An empty
     * argument list returns false.
     */
    public static boolean lacksPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    private static boolean lacksPermission(Context context, String permission) {
        /*
         *判断是否拥有权限
         *checkSelfPermission返回值是PackageManager中相应的属性。
         PERMISSION_GRANTED 表示授权成功，即已经打开了该权限
         PERMISSION_DENIED 表示授权失败，即此时没有打开该权限。
         PERMISSION_GRANTED正常返回值是0;PERMISSION_DENIED是-1
         */
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

}
