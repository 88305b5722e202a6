/*
 * Static helpers for runtime checks in the chat module. One checks whether a service with a given
 * class name is among the running services. Another requests one runtime permission when it is not
 * yet granted, and a private helper picks a tip text from a permission and request code. The rest
 * open the dialer for a number and return an app version string that is cached after the first
 * successful lookup. The request-code constants link the permission request to the tip choice. The
 * version cache is filled through YunxinPreferenceUtil.getVersion, using the context held by the
 * YXBaseChatService singleton.
 */
package com.mivaro.mobile.yunxin.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;

import java.util.List;

public class RuntimeUtils {

    public static String REQUEST_CALL_URL = "";
    /**
     * Request codes passed to requestIfNeedPermission, which Android echoes back in the activity's
     * permission result. getToastTipByPermissions compares against REQUEST_CAMERA and
     * REQUEST_RECORD_AUDIO to pick between two texts for the same permission.
     */
    public static final int REQUEST_RECORD_AUDIO = 0;
    public static final int REQUEST_READ_EXTERNAL_STORAGE = 1;
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_VIDEO_CAMERA = 3;
    public static final int REQUEST_VIDEO_RECORD_AUDIO = 4;
    public static final int REQUEST_PHONE = 5;
    public static final int REQUEST_CAMERA_WRITE_EXTERNAL_STORAGE = 6;


    public static boolean isServiceRunning(Context context, String className) {
        // An empty class name, or any exception while querying the ActivityManager, returns true
        // rather than false, so an unknown state counts as running.
        if (TextUtils.isEmpty(className)) {
            return true;
        }
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // At most 200 running-service entries are checked for an exact class-name match, so a
            // service beyond that window reads as not running.
            List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(200);
            boolean isRunning = false;
            if (serviceList != null && serviceList.size() > 0) {
                for (int i = 0; i < serviceList.size(); i++) {
                    if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                        isRunning = true;
                        break;
                    }
                }
            }
            return isRunning;
        } catch (Exception e) {
            return true;
        }
    }


    /**
     * 申请权限
     */
    public static boolean requestIfNeedPermission(Activity activity, String permission, int requestCode) {
        // Returns true when nothing needs asking: a null permission, a platform below 6.0, an
        // already granted permission, or any exception. Returns false only after firing the system
        // request. The user's answer arrives later in the activity's onRequestPermissionsResult
        // with the same requestCode, so the caller must resume its action there.
        SuningLog.i("RuntimeUtils", "requestIfNeedPermission permission = " + permission + ",requestCode = " + requestCode);
        if (permission == null ) {
            return true;
        }
        try {
            //6.0以下默认申请
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            if (ActivityCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                SuningLog.i("RuntimeUtils", "requestIfNeedPermission permission = " + permission + " not granted!");
                SuningLog.i("RuntimeUtils", "requestIfNeedPermission permission = " + permission + " need show request permission");
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                return false;
            }
        } catch (Exception e) {
            SuningLog.e("RuntimeUtils","requestIfNeedPermission occurred exception");
        }
        return true;
    }

    /**
     * 获取权限提示语
     */
    private static String getToastTipByPermissions(String permission, int requestCode) {
        // Branches on the permission first and the request code second. CAMERA with REQUEST_CAMERA
        // (2) gets the photo text, while any other code, such as REQUEST_VIDEO_CAMERA (3), gets
        // the short-video text. RECORD_AUDIO splits the same way on REQUEST_RECORD_AUDIO. Unlisted
        // permissions get a generic manual-enable text, and a null or empty permission gets a
        // separate generic text.
        if (!TextUtils.isEmpty(permission)) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                return "当您使用图片时需要系统授权存储访问权限";
            } else if (Manifest.permission.CAMERA.equals(permission)) {
                if (requestCode == REQUEST_CAMERA) {
                    return "当您使用拍照时需要系统授权相机访问权限";
                } else {
                    return "当您使用小视频时需要系统授权相机访问权限";
                }
            } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                if (requestCode == REQUEST_RECORD_AUDIO) {
                    return "当您使用语音时需要系统授权麦克风访问权限";
                } else {
                    return "当您使用小视频时需要系统授权麦克风访问权限";
                }
            } else if (Manifest.permission.CALL_PHONE.equals(permission)) {
                return "当您使用拨打电话时需要系统授权拨打电话访问权限";
            } else {
                return "没有权限,请手动开启";
            }
        } else {
            return "没有权限,无法使用";
        }
    }

    /**
     * 拨打电话
     */
    public static void call(Context context, String mobile) {
        try {
            Intent intent = new Intent();
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call. Any failure to start, such as no app handling tel: URIs, is logged
            // and swallowed.
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mobile));
            context.startActivity(intent);
        } catch (Exception e) {
            SuningLog.e("RuntimeUtils","call occurred exception");
        }
    }

    /**
     * Process-wide version cache, where an empty value means not loaded yet.
     */
    private static String appVersion = "";

    public static String getAppVersion() {
        // The lookup waits until the service singleton exists. While it yields an empty string,
        // each call retries. The first non-empty result stays cached from then on.
        if(TextUtils.isEmpty(appVersion) && YXBaseChatService.getInstance() != null){
            appVersion = YunxinPreferenceUtil.getVersion(YXBaseChatService.getInstance().getThat());
        }
        return appVersion;
    }
}
