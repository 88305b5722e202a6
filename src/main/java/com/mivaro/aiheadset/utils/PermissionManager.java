/*
 * Keeps app-wide runtime permission state in one shared instance and drives a request from check
 * through result handling. init seeds deniedPermissions from the manifest-declared permissions.
 * requestPermissions stores the caller's callback and asks the system only for those still
 * missing. The activity then forwards the system result to onRequestPermissionsResult, which
 * records denials, tells listeners about permissions that changed from denied to granted, and
 * chooses a toast and callback by request code. init must run first, because result handling
 * writes the denial flags through appContext.
 */
package com.mivaro.aiheadset.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.mivaro.aiheadset.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 权限统一管理类
 */

public class PermissionManager {
    /**
     * Created lazily by getInstance; every caller shares this one object and its state.
     */
    private static PermissionManager instance;
    /**
     * Copy-on-write, so a listener can add or remove itself from inside onPermissionsGranted
     * without disturbing the loop that is notifying it.
     */
    private List<PermissionGrantListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Permissions last known to be not granted. A permission leaves this set only when a later
     * check or result finds it granted, and that transition is what listeners are told about.
     */
    private HashSet<String> deniedPermissions = new HashSet<>();
    /**
     * These four groups are used only to build the tip toast for request codes 901, 906 and 907.
     */
    private String[] audioPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
    private String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private String[] contactsPermissions = new String[]{Manifest.permission.READ_CONTACTS};
    private String[] calendarPermissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private Context appContext;
    /**
     * Only one pending callback is held, so a new requestPermissions call replaces any earlier one
     * that has not yet received its result.
     */
    private PermissionResultCallback resultCallback;
    /**
     * Set only by the five-argument onRequestPermissionsResult. The four-argument overload does
     * not reset it, so the last value passed stays in effect.
     */
    private boolean suppressDialog; // 是否抑制权限设置提示弹框

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Takes the application context, so the stored reference does not hold the caller's activity.
     */
    public void init(Context context) {
        this.appContext = context.getApplicationContext();
        // Below API 23 permissions are granted at install time, so nothing is seeded and
        // deniedPermissions starts empty.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                // GET_PERMISSIONS fills requestedPermissions with the manifest's declared
                // permissions, each of which is checked once here.
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                for (String permission : requestedPermissions) {
                    int has = ContextCompat.checkSelfPermission(appContext, permission);
                    if (has != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when every listed permission is granted. For example, RECORD_AUDIO granted
     * and READ_CALENDAR denied gives false. An empty array, or any call below API 23, gives true.
     * Unlike requestPermissions, it does not touch deniedPermissions.
     */
    public boolean checkAllGranted(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        HashSet<String> deniedPermissionList = new HashSet<String>();
        for (int i = 0; i < permissions.length; i++) {
            int has = ContextCompat.checkSelfPermission(context, permissions[i]);
            boolean granted = has == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                LogUtils.debug("checkPermissions not granted  " + permissions[i]);
                deniedPermissionList.add(permissions[i]);
            } else {
                LogUtils.debug("checkPermissions has granted " + permissions[i]);
                if (deniedPermissionList.contains(permissions[i])) {
                    deniedPermissionList.remove(permissions[i]);
                }
            }
        }

        // An empty set means nothing was denied.
        return deniedPermissionList.size() <= 0;
    }

    /**
     * Only the permissions not yet granted are passed to the system. The answer does not come back
     * here; it arrives through onRequestPermissionsResult, which the activity must call from its
     * own result handler with the same activity.
     */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                   @NonNull PermissionResultCallback permissionResult) {
        this.resultCallback = permissionResult;

        // Before API 23 the callback is answered at once and resultCallback keeps this callback.
        if (Build.VERSION.SDK_INT < 23) {
            LogUtils.debug("SDK_INT <23, granted permissions, requestCode:" + requestCode);
            permissionResult.onAllGranted();
            return;
        }

        List<String> deniedPermissionList = new ArrayList<>();
        List<String> grantPermissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            int has = ContextCompat.checkSelfPermission(activity, permissions[i]);
            boolean granted = has == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                LogUtils.debug("checkPermissions not granted  " + permissions[i]);
                deniedPermissionList.add(permissions[i]);
                deniedPermissions.add(permissions[i]);
            } else {
                LogUtils.debug("checkPermissions has granted " + permissions[i]);
                // A permission that was recorded as denied but is now granted, for example after a
                // change in system settings, is reported to listeners as newly granted.
                if (deniedPermissions.contains(permissions[i])) {
                    deniedPermissions.remove(permissions[i]);
                    grantPermissionList.add(permissions[i]);
                }
            }
        }

        // Listeners hear about the newly granted permissions before the system request is made or
        // the callback runs.
        if (grantPermissionList.size() > 0) {
            for (PermissionGrantListener listener : listeners) {
                listener.onPermissionsGranted(grantPermissionList);
            }
        }
        String[] deniedPermissionArray = new String[deniedPermissionList.size()];
        deniedPermissionList.toArray(deniedPermissionArray);
        if (deniedPermissionList.size() > 0) {
            LogUtils.debug("request permission,  requestCode:" + requestCode);
            // Only the missing subset is requested. For example, with RECORD_AUDIO granted and
            // READ_CONTACTS missing, the system is asked for READ_CONTACTS alone under the same
            // requestCode.
            ActivityCompat.requestPermissions(activity, deniedPermissionArray, requestCode);
        } else {
            LogUtils.debug("permission granted, requestCode:" + requestCode);
            // Nothing was requested, so no result will arrive for this callback; it is cleared
            // first, so a request that onAllGranted starts keeps its own callback.
            resultCallback = null;
            permissionResult.onAllGranted();
        }
    }

    /**
     * Keeps whatever suppressDialog value an earlier call set.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        handleResult(activity, grantResults, permissions, requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults, boolean suppressDialog) {
        this.suppressDialog = suppressDialog;
        handleResult(activity, grantResults, permissions, requestCode);
    }

    /**
     * 处理权限请求结果
     */
    private void handleResult(Activity activity, @NonNull int[] grantResults, String[] permissions, int requestCode) {
        // Lists the permissions that were part of this answer.
        for (int i = 0; i < permissions.length; i++) {
            LogUtils.debug("permissions: " + permissions[i]);
        }
        // The platform delivers empty result arrays when the request is interrupted. That case
        // goes to the final branch and is reported as a denial.
        if (grantResults.length > 0) {
            List<String> deniedPermissionList = new ArrayList<>();
            List<String> grantPermissionList = new ArrayList<>();
            // permissions[i] is read by the index of grantResults, so both arrays must match in
            // length and order, as the system result does.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(permissions[i]);
                    deniedPermissions.add(permissions[i]);
                    // Each denial also sets a matching persistent flag in DeviceManager through
                    // appContext. Permissions outside these cases only update deniedPermissions.
                    switch (permissions[i]) {
                        case Manifest.permission.RECORD_AUDIO:
                            DeviceManager.setRecordAudioDenied(appContext, true);
                            break;
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                            DeviceManager.setLocationDenied(appContext, true);
                            break;
                        case Manifest.permission.READ_CONTACTS:
                            DeviceManager.setContactsDenied(appContext, true);
                            break;
                        case Manifest.permission.READ_CALENDAR:
                        case Manifest.permission.WRITE_CALENDAR:
                            DeviceManager.setCalendarDenied(appContext, true);
                            break;
                        case Manifest.permission.CALL_PHONE:
                            DeviceManager.setCallPhoneDenied(appContext, true);
                            break;
                        case Manifest.permission.CAMERA:
                            DeviceManager.setCameraDenied(appContext, true);
                            break;
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            DeviceManager.setStorageDenied(appContext, true);
                            break;
                        case Manifest.permission.READ_PHONE_STATE:
                            DeviceManager.setPhoneStateDenied(appContext, true);
                            break;
                        default:
                            break;
                    }
                } else {
                    if (deniedPermissions.contains(permissions[i])) {
                        deniedPermissions.remove(permissions[i]);
                        grantPermissionList.add(permissions[i]);
                    }
                }
            }

            if (grantPermissionList.size() > 0) {
                for (PermissionGrantListener listener : listeners) {
                    listener.onPermissionsGranted(grantPermissionList);
                }
            }

            if (!deniedPermissionList.isEmpty()) {
                // For example, with CAMERA denied and rationale allowed, followed by
                // WRITE_EXTERNAL_STORAGE denied with no rationale, the loop ends with true. With
                // the order reversed, it ends with false.
                boolean isDeniedNeverAsk = true;
                // the result reflects the last denied permission
                for (String deniedPermission : deniedPermissionList) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedPermission)) {
                        isDeniedNeverAsk = false;
                        LogUtils.debug("isDeniedNeverAsk: false, deniedPermission: " + deniedPermission);
                    } else {
                        LogUtils.debug("isDeniedNeverAsk: true, deniedPermission: " + deniedPermission);
                        isDeniedNeverAsk = true;
                    }
                }

                String[] deniedPermissionArray = new String[deniedPermissionList.size()];
                deniedPermissionList.toArray(deniedPermissionArray);
                // Only codes 900, 901, 906, 907, 908 and 909 invoke resultCallback.onDenied. The
                // other listed codes only show a toast, and codes 902 to 905, 910 and 911 show it
                // only when isDeniedNeverAsk is true.
                switch (requestCode) {
                    // Logs the never-ask state but acts on the denial regardless of it.
                    case 900:
                        LogUtils.debug("isDeniedNeverAsk: " + isDeniedNeverAsk);
                        if (resultCallback != null) {
                            LogUtils.debug("permissionDialog click denied, requestCode:" + requestCode);
                            resultCallback.onDenied();
                        }
                        break;
                    case 901:
                    case 906:
                    case 907:
                        // The tip appears only when suppressDialog is false and one of the four
                        // DeviceManager checks passes. The callback below runs either way.
                        if (!suppressDialog && (DeviceManager.isT(appContext) || DeviceManager.isTi(appContext) || DeviceManager.isTi2(appContext) || DeviceManager.isRoku(appContext))) {
                            StringBuilder tipBuilder = new StringBuilder();
                            tipBuilder.append("小Biu耳机需要");
                            // getInstance() returns this same object, so these checks read the
                            // live grant state through appContext.
                            boolean needAudioPermission = !PermissionManager.getInstance().checkAllGranted(appContext, audioPermissions);
                            if (needAudioPermission) {
                                tipBuilder.append("录音");
                            }
                            boolean needCalendarPermission = !PermissionManager.getInstance().checkAllGranted(appContext, calendarPermissions);
                            // A separator is added before a group only when an earlier group was
                            // already written. For example, audio and location missing with
                            // calendar granted gives the prefix, then recording, a separator and
                            // location, then the suffix.
                            if (needAudioPermission && needCalendarPermission) {
                                tipBuilder.append("、日历");
                            } else if (needCalendarPermission) {
                                tipBuilder.append("日历");
                            }
                            boolean needLocationPermission = !PermissionManager.getInstance().checkAllGranted(appContext, locationPermissions);
                            if (needLocationPermission && (needCalendarPermission || needAudioPermission)) {
                                tipBuilder.append("、定位");
                            } else if (needLocationPermission) {
                                tipBuilder.append("定位");
                            }
                            boolean needContactsPermission = !PermissionManager.getInstance().checkAllGranted(appContext, contactsPermissions);
                            // Contacts follows the same rule, so with only contacts missing the
                            // message names contacts with no leading separator.
                            if (needContactsPermission && (needCalendarPermission || needAudioPermission || needLocationPermission)) {
                                tipBuilder.append("、通讯录");
                            } else if (needContactsPermission) {
                                tipBuilder.append("通讯录");
                            }
                            tipBuilder.append("权限才能正常使用语音功能");
                            ToastUtils.showToast(appContext, tipBuilder.toString());
                        }

                        if (resultCallback != null) {
                            LogUtils.debug("permissionDialog click denied, requestCode:" + requestCode);
                            resultCallback.onDenied();
                        }
                        break;
                    case 902:
                        LogUtils.debug("PERMISSION_REQUEST_CODE_CALL_PHONE");
                        if (isDeniedNeverAsk) {
                            ToastUtils.showToast(activity, activity.getString(R.string.request_permission_phone));
                        }
                        break;
                    case 903:
                        if (isDeniedNeverAsk) {
                            ToastUtils.showToast(activity, activity.getString(R.string.request_permission_camera));
                        }
                        break;
                    case 904:
                        if (isDeniedNeverAsk) {
                            ToastUtils.showToast(activity, activity.getString(R.string.request_permission_phone));
                        }
                        break;
                    case 905:
                        if (isDeniedNeverAsk) {
                            ToastUtils.showToast(activity, activity.getString(R.string.request_permission_camera));
                        }
                        break;
                    case 908:
                    case 909:
                        // Unlike codes 902 to 905, 910 and 911, these two codes show their toast
                        // whether or not never-ask was selected.
                        ToastUtils.showToast(activity, activity.getString(R.string.request_permission_discovery));
                        //此处两个请求使用同一种权限错误说明
                        if (resultCallback != null) {
                            LogUtils.debug("permissionDialog click denied, requestCode:" + requestCode);
                            resultCallback.onDenied();
                        }
                        break;
                    case 910:
                        if (isDeniedNeverAsk) {
                            ToastUtils.showToast(activity, activity.getString(R.string.request_permission_external_storage));
                        }
                        break;
                    case 911:
                        if (isDeniedNeverAsk) {
                            ToastUtils.showToast(activity, activity.getString(R.string.request_permission_external_storage));
                        }
                        break;
                    default:
                        break;
                }

            } else {
                LogUtils.debug("deniedPermissionList.isEmpty(),the permission has granted");

                // Every requested permission was granted. A permission that was newly granted has
                // already been reported to listeners above.
                if (resultCallback != null) {
                    resultCallback.onAllGranted();
                }
            }
        } else {
            for (int i = 0; i < permissions.length; i++) {
                LogUtils.debug("grantResults.length <= 0," + permissions[i]);
            }
            if (resultCallback != null) {
                resultCallback.onDenied();
            }
        }
    }

    /**
     * Uses equals through contains, so registering the same listener twice keeps a single entry
     * and it is notified once.
     */
    public void addListener(PermissionGrantListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PermissionGrantListener listener) {
        listeners.remove(listener);
    }

    /**
     * Receives exactly one of its two methods per request that reaches a result, unless a newer
     * requestPermissions call has replaced it first.
     */
    public interface PermissionResultCallback {
        /**
         * All the permissions have been granted.
         */
        void onAllGranted();

        /**
         * One of the permissions has been denied.
         */
        void onDenied();
    }

    /**
     * Receives only the permissions that moved from denied to granted since deniedPermissions last
     * recorded them, never the ones that were granted all along.
     */
    public interface PermissionGrantListener {
        void onPermissionsGranted(List<String> permissions);
    }

}
