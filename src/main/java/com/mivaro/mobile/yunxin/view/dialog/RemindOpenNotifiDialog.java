/*
 * Shows a floating prompt that asks the user to turn on notifications, and reports whether
 * notifications are allowed as one of the STATUS_ constants. Callers may register click listeners
 * before or after showing. onCreate wires both buttons so that the listener runs and the dialog
 * then dismisses itself. The open button first launches the system settings page for this app. The
 * static status checks return UNKNOWN below API 21. Otherwise they read the post-notification
 * app-op through reflection, and any failure in that path becomes UNKNOWN.
 */
package com.mivaro.mobile.yunxin.view.dialog;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.lang.reflect.InvocationTargetException;

/**
 * 接收推送的设置， 提供跳转到应用开启推送的功能
 */
public class RemindOpenNotifiDialog extends Dialog {
    /**
     * 关闭了提醒dialog
     */
    public static final String SP_HAS_CLOSED = "dialog_remind_open_has_closed";
    private static final String SP_LAST_VERSION = "dialog_remind_open_last_version";
    /**
     * 已经关闭的时间
     */
    private static final String SP_CLOSED_TIME = "dialog_remind_open_closed_time";
    /**
     * 已配置的天数
     */
    private static final String KEY_CONFIGGED_REOPEN_DAYS = "RemindOpenNotifiDialog_configged_reopen_days";
    /**
     * 默认几天后再弹出
     */
    private static final int DEF_DAYS_FOR_REOPEN = 15;
    private static final String SWITCH_KEY_PUSH_NOTIFI = "CIFPushOpen";
    private static final String TAG = "RemindOpenNotifiDialog";
    /**
     * 状态：未知，不处理
     */
    public static final int STATUS_UNKNOWN = 3;
    /**
     * 状态：已关闭
     */
    public static final int STATUS_CLOESED = 2;
    /**
     * 状态：已打开，不需要更改
     */
    public static final int STATUS_OPENED = 1;
    /**
     * 低版本手机 状态：已打开，不需要更改
     */
    public static final int STATUS_LOW_SDK_OPENED = 4;
    /**
     * 低版本手机 状态：已关闭
     */
    public static final int STATUS_LOW_SDK_CLOSED = 5;
    /**
     * Context given to the constructor; toNotificationSettings reads the package name from it and
     * starts the settings activity with it.
     */
    private Context mContext;

    /**
     * Optional callbacks; either may be null, and the button handlers check for null before
     * calling them.
     */
    private View.OnClickListener lsnOpen;
    private View.OnClickListener lsnCloseButton;

    /**
     * The handlers read the field when the button is tapped, so a listener set after show still
     * takes effect.
     */
    public void setLsnOpen(View.OnClickListener lsnOpen) {
        this.lsnOpen = lsnOpen;
    }

    public void setLsnCloseButton(View.OnClickListener lsnCloseButton) {
        this.lsnCloseButton = lsnCloseButton;
    }

    public RemindOpenNotifiDialog(Context context) {
        super(context, R.style.cpt_dialog_float_up);
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpt_base_dialog_remind_open_notifi);
        // The close listener runs before dismiss, so it still sees the dialog showing.
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lsnCloseButton != null)
                    lsnCloseButton.onClick(v);
                dismiss();
            }
        });
        // Settings are launched first, then the caller's listener runs, then the dialog closes.
        findViewById(R.id.cpt_btn_goto_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNotificationSettings();
                if (lsnOpen != null)
                    lsnOpen.onClick(v);
                dismiss();
            }
        });
        // Anchors the dialog to the top of the screen, 200 pixels down, with its height sized to
        // the content.
        Window window = getWindow();
        WindowManager.LayoutParams wp = window.getAttributes();
        wp.y = 200;
        wp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wp.gravity = Gravity.TOP;
        // Taps outside do nothing, which leaves the two buttons and the back key as the ways to
        // close it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Swallows and logs any exception from showing, such as a window token error when the
     * context's activity has already finished.
     */
    public void show() {
        try {
            super.show();
        } catch (Exception ex) {
            SuningLog.e(TAG, "_fun#show:ex=" + ex.getMessage());
        }
    }

    /**
     * Turns a configured day count into the reopen interval, falling back to 15 when the value is
     * not numeric or is outside 1..60. For example, "30" gives 30, while "0", "90", "abc" and null
     * each give 15.
     */
    private int accessReopenOverDays(String days) {
        int d;
        try {
            d = Integer.parseInt(days);
        } catch (NumberFormatException e) {
            SuningLog.e(RemindOpenNotifiDialog.this, e);
            d = DEF_DAYS_FOR_REOPEN;
        }
        return d > 60 || d < 1 ? DEF_DAYS_FOR_REOPEN : d;
    }

    private CharSequence title, message;
    private Bitmap bitmap;
    private String strOpen;

    /**
     * Does nothing below API 21. Failures such as no activity handling the intent are logged at
     * info level and not rethrown.
     */
    protected void toNotificationSettings() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                return;
            Intent intent = new Intent();
            // From API 26 this opens the app's own notification settings page. On API 21–25 it
            // opens the general app details page, addressed by a package: URI.
            if (Build.VERSION.SDK_INT >= 26) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            }
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception t) {
            SuningLog.i(TAG, "#fun=toNotificationSettings: ex=" + t.getMessage());
        }
    }

    /**
     * 获取app通知栏打开状态
     */
    public static int checkAppNofityStatus(Context context) {
        // Returns UNKNOWN below API 21, CLOSED when the app's overall importance is NONE on API
        // 26+, and otherwise the result of the app-op check.
        SuningLog.i(TAG, "context = " + context);
        if (Build.VERSION.SDK_INT < 21) {
            SuningLog.e(TAG, "status = " + STATUS_UNKNOWN);
            return STATUS_UNKNOWN;
        }
        // Importance NONE means the user blocked all notifications, so CLOSED is returned without
        // reflection.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = notificationManager.getImportance();
            if (importance == NotificationManager.IMPORTANCE_NONE){
                return STATUS_CLOESED;
            }
        }
        int status;
        boolean lowSdk = (Build.VERSION.SDK_INT < 21);
        ApplicationInfo application = context.getApplicationInfo();
        // The package comes from the config singleton, while the uid is this app's own.
        String pkg = YunXinConfig.getInstance().getConfigAppPackage();
        int uid = application.uid;
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            // Reads the hidden OP_POST_NOTIFICATION constant and calls checkOpNoThrow(op, uid,
            // pkg) reflectively; notifications count as open only when the result equals
            // MODE_ALLOWED. The argument to Field.get is ignored because the field is static.
            boolean isOpened = ((int) appOpsClass.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(appOps, new Object[]{(int) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class), uid, pkg})) == AppOpsManager.MODE_ALLOWED;
            status = isOpened ? (lowSdk ? STATUS_LOW_SDK_OPENED : STATUS_OPENED) : (lowSdk ? STATUS_LOW_SDK_CLOSED : STATUS_CLOESED);
        } catch (ClassNotFoundException e) {
            SuningLog.e(TAG, e);
            status = STATUS_UNKNOWN;
        } catch (NoSuchMethodException e) {
            SuningLog.e(TAG, e);
            status = STATUS_UNKNOWN;
        } catch (NoSuchFieldException t) {
            SuningLog.e(TAG, t);
            status = STATUS_UNKNOWN;
        } catch (InvocationTargetException t) {
            SuningLog.e(TAG, t);
            status = STATUS_UNKNOWN;
        } catch (IllegalAccessException t) {
            SuningLog.e(TAG, t);
            status = STATUS_UNKNOWN;
        } catch (Exception t) {
            SuningLog.e(TAG, t);
            status = STATUS_UNKNOWN;
        }
        SuningLog.e(TAG, "status = " + status);
        return status;
    }
    /**
     * This variant checks a caller-given package with that package's uid. It skips the API
     * 26 importance check, so the result rests on AppOps alone.
     */
    public static int checkAppNofityStatus(Context context, String pkg) {
        // Same API floor as the other variant.
        if (Build.VERSION.SDK_INT < 21) {
            SuningLog.e(TAG, "status = " + STATUS_UNKNOWN);
            return STATUS_UNKNOWN;
        }
        int status;
        boolean lowSdk = (Build.VERSION.SDK_INT < 21);
        ApplicationInfo application = context.getApplicationInfo();
        int uid = application.uid;
        try {
            // Replaces the default own-app uid with the uid of the given package. If that package
            // is not installed, the lookup throws, and the general catch returns UNKNOWN.
            uid = context.getPackageManager().getApplicationInfo(pkg, 0).uid;
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            boolean isOpened = ((int) appOpsClass.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(appOps, new Object[]{(int) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class), uid, pkg})) == AppOpsManager.MODE_ALLOWED;
            status = isOpened ? (lowSdk ? STATUS_LOW_SDK_OPENED : STATUS_OPENED) : (lowSdk ? STATUS_LOW_SDK_CLOSED : STATUS_CLOESED);
        } catch (ClassNotFoundException e) {
            SuningLog.e(TAG, e);
            status = STATUS_UNKNOWN;
        } catch (NoSuchMethodException e) {
            SuningLog.e(TAG, e);
            status = STATUS_UNKNOWN;
        } catch (NoSuchFieldException t) {
            SuningLog.e(TAG, t);
            status = STATUS_UNKNOWN;
        } catch (InvocationTargetException t) {
            SuningLog.e(TAG, t);
            status = STATUS_UNKNOWN;
        } catch (IllegalAccessException t) {
            SuningLog.e(TAG, t);
            status = STATUS_UNKNOWN;
        } catch (Exception t) {
            SuningLog.e(TAG, t);
            status = STATUS_UNKNOWN;
        }
        SuningLog.e(TAG, "status = " + status);
        return status;
    }

    /**
     * Returns this app's versionCode, or -1 when the package name is empty or the package lookup
     * fails.
     */
    private int getVersionCode(Context context) {
        String pkg = context.getPackageName();
        if (pkg == null || "".equals(pkg))
            return -1;
        PackageInfo info = null;
        try {
            PackageManager manager = context.getPackageManager();
            info = manager.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e(RemindOpenNotifiDialog.this, e);
        }
        return info != null ? info.versionCode : -1;
    }

    /**
     * Calls Dialog.show directly, bypassing the guard in show(), so any failure reaches the
     * caller.
     */
    public void displayDialog() {
        super.show();
    }

    /**
     * True only when brand, model and device name each start with the given prefixes.
     */
    private boolean deviceIsLeTV() {
        return (Build.BRAND.startsWith("Letv")   //品牌为乐视
                && Build.MODEL.startsWith("X900") //机型为X900
                && Build.DEVICE.startsWith("max1")); //设备名称为max1
    }

    /**
     * Installs an empty dismiss listener, replacing any listener set earlier.
     */
    private void dealDismiss() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }
}
