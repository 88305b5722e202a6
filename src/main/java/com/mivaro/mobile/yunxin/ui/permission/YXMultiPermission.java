/*
 * Runs a runtime permission request for an activity and walks the denied permissions one at a
 * time, showing an explanation or go-to-settings dialog for a refusal before reporting onGranted
 * or onRejected. requestPermission asks the system for every missing permission, and the host must
 * forward its onRequestPermissionsResult to handleRequestPermissionsResult. Results wait in
 * request order in mNeedPermissions. Each dispatchGrantedResult ends in onDispatchCallBack, which
 * pulls the next waiting result until none are left. mRequestPermission holds what is still not
 * granted and is the list passed to onRejected.
 */
package com.mivaro.mobile.yunxin.ui.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.mivaro.mobile.common.permission.AndroidSystemFactory;
import com.mivaro.mobile.common.permission.PermissionLifeCycle;
import com.mivaro.mobile.components.dialog.CustomDialog;
import com.mivaro.mobile.components.dialog.SuningDialogFragment;
import com.mivaro.mobile.ebuy.snsdk.request.RequestBuilder;
import com.mivaro.mobile.ebuy.snsdk.request.RequestStatus;
import com.mivaro.mobile.ebuy.snsdk.request.RequestTag;
import com.mivaro.mobile.ebuy.snsdk.request.permission.PermissionRationaleListener;
import com.mivaro.mobile.ebuy.snsdk.request.permission.PermissionRetryPolicy;
import com.mivaro.mobile.ebuy.snsdk.request.startup.StartupInitializer;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YXMultiPermission {

    private final String TAG = "MultiPermissions";
    /**
     * Used both as the request code and as the retry count on each RequestBuilder.
     */
    private int REQUEST_CODE_PERMISSION = 152;
    private Activity mActivity;
    private PermissionResultCallback mPermissionResultCallback;
    /**
     * Insertion-ordered queue of permissions awaiting handling; a null value means the permission
     * was asked for but no result has been recorded yet.
     */
    private Map<String, Integer> mNeedPermissions = new LinkedHashMap<>();
    /**
     * Permissions not yet granted in the current request. The list is cleared on each new request
     * and shrinks only when a grant is dispatched.
     */
    private List<String> mRequestPermission = new ArrayList<>();
    private PermissionRationaleListener mCustomPermissionUi;
    /**
     * Resolved once per process and shared by all instances; only jumpSystemSettings uses it.
     */
    private final static StartupInitializer mSystem = AndroidSystemFactory.findAndroidSystem();
    /**
     * Lower-cased device manufacturer, read once, that isShowUI matches against.
     */
    private static final String MARK = android.os.Build.MANUFACTURER.toLowerCase();

    public YXMultiPermission(Activity activity) {
        // The dialog reads mActivity, which is assigned below, but the listener only runs after
        // construction has finished.
        mCustomPermissionUi = new PermissionRationaleListener() {
            @Override
            public void showRequestPermissionRationale(RequestBuilder builder, boolean isCompletelyForbidden) {
                if (builder != null) {
                    String tag = builder.getTag();
                    String confirmText = "去允许";
                    String message = getRejectedMsg(tag);
                    // A completely forbidden permission can only be enabled from settings, so the
                    // button label, message and click path all switch to that route.
                    if (isCompletelyForbidden) {
                        confirmText = "去设置";
                        message = getRejectCompletelyMsg(tag);
                    }
                    CustomDialog.Builder dialogBuilder = new CustomDialog.Builder()
                            .setTitle("").setMessage(message).setRightButton(confirmText, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (isCompletelyForbidden) {
                                        jumpSystemSettings(builder);
                                    } else {
                                        // Re-asks for this one permission. Its result comes back
                                        // through handleRequestPermissionsResult and re-enters the
                                        // queue at its end.
                                        executePermissionRequestInternal(new String[]{tag});
                                    }
                                }
                            }).setCancelable(false);
                    // READ_PHONE_STATE gets no cancel button, and the dialog is not cancelable, so
                    // for that permission the user must take the confirm path.
                    if (!Manifest.permission.READ_PHONE_STATE.equals(tag)) {
                        dialogBuilder.setLeftButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 10086 is not the grant code, so the permission stays in the
                                // rejected list while the queue moves on.
                                onDispatchCallBack(tag, 10086);
                            }
                        });
                    }
                    SuningDialogFragment suningDialogFragment = (SuningDialogFragment) dialogBuilder.create();
                    suningDialogFragment.show(mActivity.getFragmentManager(), TAG);
                }
            }
        };
        this.mActivity = activity;
    }

    public void setCallBack(PermissionResultCallback result) {
        mPermissionResultCallback = result;
    }

    public void requestPermission(final String[] permissions) {
        // Requests and dialogs run on the main thread, so calls from other threads are posted to
        // the activity's main looper.
        if (Looper.myLooper() != mActivity.getMainLooper()) {
            new Handler(mActivity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    requestPermissionInternal(permissions);
                }
            });
        } else {
            requestPermissionInternal(permissions);
        }
    }

    private void requestPermissionInternal(String[] permissions) {
        // Null or empty input returns without any callback.
        if (permissions != null && permissions.length > 0) {
            if (checkPermissions(permissions)) {
                if (mPermissionResultCallback != null) {
                    mPermissionResultCallback.onGranted();
                }
            } else {
                // Fills both the queue and the request list. The queue is not cleared here, so
                // entries left from an unfinished earlier request stay ahead of the new ones.
                getDeniedPermissions(permissions);
                executePermissionRequestInternal(mRequestPermission.toArray(new String[mRequestPermission.size()]));
            }
        }
    }

    private void executePermissionRequestInternal(String[] permissions) {
        ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_CODE_PERMISSION);
    }

    /**
     * Below API 23 permissions are granted at install, so this reports true. Otherwise, any single
     * missing permission makes it false.
     */
    public boolean checkPermissions(String[] permissions) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void getDeniedPermissions(String[] permissions) {
        mRequestPermission.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                mNeedPermissions.put(permission, null);
                mRequestPermission.add(permission);
            }
        }
    }

    public void handleRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Empty arrays are reported straight away: the queue is dropped and every pending
        // permission is reported as rejected.
        if (grantResults.length > 0 && permissions.length > 0) {
            if (requestCode == REQUEST_CODE_PERMISSION) {
                // Records each result by name, then handles only the first; the rest are reached
                // later through onDispatchCallBack.
                for (int i = 0; i < permissions.length; i++) {
                    mNeedPermissions.put(permissions[i], grantResults[i]);
                }
                Integer grantResult = mNeedPermissions.remove(permissions[0]);
                if (grantResult == null) {
                    if (mPermissionResultCallback != null) {
                        mPermissionResultCallback.onRejected(mRequestPermission);
                    }
                    return;
                }
                dispatchGrantedResult(permissions[0], grantResult);
            }
        } else {
            mNeedPermissions.clear();
            if (mPermissionResultCallback != null) {
                mPermissionResultCallback.onRejected(mRequestPermission);
            }
        }
    }


    private void dispatchGrantedResult(final String permission, int grantResult) {
        // Any value other than PERMISSION_DENIED counts as granted and is dispatched with 10010,
        // the only code that removes the permission from mRequestPermission.
        if (grantResult != PackageManager.PERMISSION_DENIED) {
            onDispatchCallBack(permission, 10010);
        } else {
            // The builder carries the permission as its tag, which the dialog uses for its message
            // and for re-requests.
            RequestBuilder mRequestBuilder = new RequestBuilder(mActivity).setRetryCount(REQUEST_CODE_PERMISSION)
                    .setTag(permission).setPermissionPolicy(new PermissionRetryPolicy()).setCallback(new RequestTag() {
                        @Override
                        public void onPermissionResult(RequestStatus status) {
                            onDispatchCallBack(permission, status.code);
                        }
                    });
            // True when the user refused before without blocking further prompts, so a plain
            // explanation with a retry button is shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                onShowUI(mRequestBuilder, false);
            } else {
                // In this branch the system offers no rationale, which happens before the first
                // ask and after a permanent refusal. On devices matched by isShowUI, the
                // permission is reported at once and a preference flag named after it is set.
                if (!isShowUI()) {
                    onDispatchCallBack(permission, 10099);
                    PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean(permission, true).apply();
                } else {
                    // READ_PHONE_STATE always gets the settings dialog. Other permissions get it
                    // only if the flag was set on an earlier pass. The first time, they are
                    // reported directly and the flag is set, so the settings dialog appears from
                    // the second such refusal on.
                    if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                        onShowUI(mRequestBuilder, true);
                    } else if (PreferenceManager.getDefaultSharedPreferences(mActivity).
                            getBoolean(permission, false)) {
                        onShowUI(mRequestBuilder, true);
                    } else {
                        onDispatchCallBack(permission, 10099);
                        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean(permission, true).apply();
                    }
                }
            }
        }
    }

    /**
     * Returns false when the manufacturer name contains the literal below, which turns off the
     * settings dialog for blocked permissions.
     */
    public boolean isShowUI() {
        return !(MARK.contains("xiaomi"));
    }

    private void onDispatchCallBack(String permission, int code) {
        // Other codes leave the permission in the list, so it ends up in onRejected.
        if (code == 10010) {//权限点同意才移除
            if (mRequestPermission.contains(permission)) {
                mRequestPermission.remove(permission);
            }
        }
        if (!mNeedPermissions.isEmpty()) {
            // Takes the oldest queued entry, since LinkedHashMap keeps insertion order.
            String nextPermission = (String) mNeedPermissions.keySet().toArray()[0];
            Integer grantResult = mNeedPermissions.remove(nextPermission);
            // A null value means no result was recorded for this permission, so the walk stops
            // with the current rejected list.
            if (grantResult == null) {
                if (mPermissionResultCallback != null) {
                    mPermissionResultCallback.onRejected(mRequestPermission);
                }
                return;
            }
            dispatchGrantedResult(nextPermission, grantResult);
        } else {
            // With the queue drained, success is reported only if every requested permission was
            // removed by a grant.
            if (mPermissionResultCallback != null) {
                if (mRequestPermission.isEmpty()) {
                    mPermissionResultCallback.onGranted();
                } else {
                    mPermissionResultCallback.onRejected(mRequestPermission);
                }
            }
        }
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void onShowUI(RequestBuilder builder, boolean isCompletelyForbidden) {
        mCustomPermissionUi.showRequestPermissionRationale(builder, isCompletelyForbidden);
    }

    /**
     * Maps a permission to its group label. Related permissions share one label, and unknown ones
     * get a generic label.
     */
    public String getPermissionName(String permission) {
        String permissionType = "相关";
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            permissionType = "手机信息";
        } else if (Manifest.permission.CALL_PHONE.equals(permission)) {
            permissionType = "拨打电话";
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            permissionType = "开启手机摄像头";
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            permissionType = "手机定位";
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            permissionType = "开启手机麦克风";
        } else if (Manifest.permission.SEND_SMS.equals(permission) || Manifest.permission.RECEIVE_SMS.equals(permission)) {
            permissionType = "收发短信";
        } else if (Manifest.permission.READ_SMS.equals(permission)) {
            permissionType = "读取短信";
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            permissionType = "读写手机存储";
        } else if (Manifest.permission.BODY_SENSORS.equals(permission)) {
            permissionType = "设备传感器";
        } else if (Manifest.permission.READ_CALENDAR.equals(permission) || Manifest.permission.WRITE_CALENDAR.equals(permission)) {
            permissionType = "读写日历";
        } else if (Manifest.permission.READ_CONTACTS.equals(permission) || Manifest.permission.WRITE_CONTACTS.equals(permission)) {
            permissionType = "读写联系人";
        }
        return permissionType;
    }

    public String getRejectedMsg(String permission) {
        // Message for a refusal that can still be re-asked, prefixed with the app name from
        // YunXinConfig.
        StringBuilder msg = new StringBuilder(YunXinConfig.getInstance().getConfigAppName() + "需要获取");
        msg.append(getPermissionName(permission)).append("权限才能正常使用该功能。");
        return msg.toString();
    }

    public String getRejectCompletelyMsg(String permission) {
        // Message that points the user to the app settings after a permanent refusal.
        StringBuilder msg = new StringBuilder("您已经拒绝了" + YunXinConfig.getInstance().getConfigAppName() + "获取");
        msg.append(getPermissionName(permission)).append("权限，该功能无法使用，请到应用设置界面中打开。");
        return msg.toString();
    }

    public void jumpSystemSettings(final RequestBuilder request) {
        Activity activity = request.getActivity();
        // When the activity resumes, the permission is checked again and fed back into
        // dispatchGrantedResult, so a grant made in settings continues the queue.
        activity.getApplication().registerActivityLifecycleCallbacks(new PermissionLifeCycle(activity, new PermissionLifeCycle.OnActivityResumeListener() {
            @Override
            public void onActivityOnResume(Activity activity) {
                dispatchGrantedResult(request.getTag(), ContextCompat.checkSelfPermission(activity, request.getTag()));
            }
        }));
        // Hands the activity to the shared initializer that was resolved at class load.
        mSystem.initialize(activity);
    }


    /**
     * Final outcome of a walk: onGranted, or onRejected with the permissions still not granted.
     */
    public interface PermissionResultCallback {
        void onGranted();

        void onRejected(List<String> permissionList);
    }
}
