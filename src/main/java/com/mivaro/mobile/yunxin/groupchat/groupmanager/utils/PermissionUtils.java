/*
 * Returns the camera and external-storage write permissions the app has not yet been granted. On
 * Android M and later it clears and refills one static list on each call, so a list returned
 * earlier changes along with it; below M no check runs and the static list is returned as it is,
 * null if it was never created.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 判断是否有相关动态权限
 */
public class PermissionUtils {
    private static final String[] permissions = {android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static List<String> permissionData = null;

    public static List<String> checkPermission(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionData == null) {
                permissionData = new ArrayList<>();
            }
            permissionData.clear();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int check = ContextCompat.checkSelfPermission(context, permission);
                if (check != PackageManager.PERMISSION_GRANTED) {
                    permissionData.add(permission);
                }
            }
        }
        return permissionData;
    }
}
