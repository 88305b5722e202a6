/*
 * Turns Android permission names into user-facing tip text and a preference key. Each method
 * matches against a fixed set of permissions and skips anything it does not recognize, so unknown
 * entries add nothing to the output.
 */
package com.mivaro.mobile.yunxin.ui.permission;

import android.Manifest;
import android.text.TextUtils;

import java.util.List;

public class Permission {

    /**
     * Builds a numbered list with one tip per line, and the counter advances only for recognized
     * permissions. For example, [CAMERA, INTERNET, CALL_PHONE] gives two lines numbered 1 and 2.
     */
    public static String transformDialogTip(String[] permissions) {
        StringBuffer sb = new StringBuffer();
        int i = 1;
        for (String str : permissions) {
            String permissionTip = null;
            if (Manifest.permission.RECORD_AUDIO.equals(str)) {
                permissionTip = "记录语音信息权限";
            } else if (Manifest.permission.CAMERA.equals(str)) {
                permissionTip = "使用照相设备权限";
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(str)) {
                permissionTip = "访问外部存储权限";
            } else if (Manifest.permission.CALL_PHONE.equals(str)) {
                permissionTip = "拨打电话权限";
            } else if (Manifest.permission.READ_PHONE_STATE.equals(str)) {
                permissionTip = "访问电话状态权限";
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(str)) {
                permissionTip = "写外部存储权限";
            }
            if (!TextUtils.isEmpty(permissionTip)) {
                sb.append(i).append("、").append(permissionTip).append("\n");
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Unnumbered variant that joins tips with the list separator and keeps one separator after the
     * last item. It recognizes five permissions and not the write-storage one.
     */
    public static String transformDialogTip(List<String> permissionList) {
        StringBuffer sb = new StringBuffer();

        for (String str : permissionList) {
            String permissionTip = null;
            if (Manifest.permission.RECORD_AUDIO.equals(str)) {
                permissionTip = "记录语音信息权限";
            } else if (Manifest.permission.CAMERA.equals(str)) {
                permissionTip = "使用照相设备权限";
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(str)) {
                permissionTip = "访问外部存储权限";
            } else if (Manifest.permission.CALL_PHONE.equals(str)) {
                permissionTip = "拨打电话权限";
            } else if (Manifest.permission.READ_PHONE_STATE.equals(str)) {
                permissionTip = "访问电话状态权限";
            }
            if (!TextUtils.isEmpty(permissionTip)) {
                sb.append(permissionTip).append("、");
            }
        }
        return sb.toString();
    }

    /**
     * Joins short keys in input order, each followed by an underscore, so [RECORD_AUDIO, CAMERA]
     * yields audio_camera_. The same set in another order gives a different key.
     */
    public static String createPermissionSpKey(String[] permissions) {
        StringBuffer sb = new StringBuffer();
        for (String str : permissions) {
            String permissionKey = null;
            if (Manifest.permission.RECORD_AUDIO.equals(str)) {
                permissionKey = "audio";
            } else if (Manifest.permission.CAMERA.equals(str)) {
                permissionKey = "camera";
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(str)) {
                permissionKey = "readstorage";
            } else if (Manifest.permission.CALL_PHONE.equals(str)) {
                permissionKey = "callphone";
            } else if (Manifest.permission.READ_PHONE_STATE.equals(str)) {
                permissionKey = "readphonestate";
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(str)) {
                permissionKey = "writestorage";
            }

            if (!TextUtils.isEmpty(permissionKey)) {
                sb.append(permissionKey).append("_");
            }
            if (sb.length() > 0) {
                sb.substring(0, sb.length() - 1);
            }
        }
        return sb.toString();
    }
}
