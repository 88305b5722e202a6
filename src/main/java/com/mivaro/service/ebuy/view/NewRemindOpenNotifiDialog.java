/*
 * Shows a centered dialog that asks the user to turn on app notifications, and decides whether it
 * should appear at all. showDialog either shows it at once or asks getCanPush, which combines a
 * remote switch, three dismissal markers kept in SuningSP and a reopen interval from
 * SwitchConfigStore, fetching that interval over the network when none is stored. Dismissing the
 * dialog writes the closed flag, the current version code and the time, and the next getCanPush
 * decision reads them. The open button leads to the system notification settings, and the static
 * checkAppNofityStatus methods read the notification app-op through reflection.
 */
package com.mivaro.service.ebuy.view;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.R;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.prefs.SwitchConfigStore;
import com.mivaro.service.ebuy.service.prefs.SwitchStore;
import com.mivaro.service.ebuy.service.switchconfig.SwitchConfigTask;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class NewRemindOpenNotifiDialog extends Dialog {
    private static final String TAG = "RemindOpenNotifiDialog";
    // 开启通知status
    public static final int STATUS_OPENED = 1;
    public static final int STATUS_CLOESED = 2;
    /**
     * Returned below API 21 and whenever the reflective app-op check throws.
     */
    public static final int STATUS_UNKNOWN = 3;
    public static final int STATUS_LOW_SDK_OPENED = 4;
    public static final int STATUS_LOW_SDK_CLOSED = 5;
    /**
     * Version code saved at the last dismissal; when the installed version differs, getCanPush
     * allows the dialog again however little time has passed.
     */
    private static final String SP_LAST_VERSION = "dialog_remind_open_last_version";
    /**
     * Wall-clock milliseconds of the last dismissal, measured against the reopen interval.
     */
    private static final String SP_CLOSED_TIME = "dialog_remind_open_closed_time";
    // 标记：dialog已关闭过
    public static final String SP_HAS_CLOSED = "dialog_remind_open_has_closed";

    private Context mContext;
    private CharSequence title;
    private CharSequence message;
    private Bitmap bitmap;
    private String strOpen;

    private View.OnClickListener lsnOpen;
    private View.OnClickListener lsnCloseButton;

    private static final String SWITCH_KEY_PUSH_NOTIFI = "CIFPushOpen";// 通知dialog提醒的开关
    /**
     * Also the fallback when the configured interval cannot be parsed or lies outside 1 to 60
     * days.
     */
    private static final int DEF_DAYS_FOR_REOPEN = 15;// 默认15天弹一次通知提醒dialog
    /**
     * Cache key for the interval fetched from the server; while it is empty, each getCanPush call
     * that reaches the interval check starts a new fetch.
     */
    private static final String KEY_CONFIGGED_REOPEN_DAYS = "RemindOpenNotifiDialog_configged_reopen_days";
    /**
     * Only ever assigned true in this class, so once a check passes it stays true for this
     * instance, even when the network callback sets it after getCanPush has returned.
     */
    private boolean canPush = false;

    public NewRemindOpenNotifiDialog(Context context, CharSequence message) {
        super(context, R.style.cpt_dialog_float_up);
        mContext = context;
        this.message = message;
    }

    public NewRemindOpenNotifiDialog(Context context, Bitmap bitmap, CharSequence message) {
        super(context, R.style.cpt_dialog_float_up);
        mContext = context;
        this.bitmap = bitmap;
        this.message = message;
    }

    public NewRemindOpenNotifiDialog(Context context, Bitmap bitmap, CharSequence message, String str) {
        super(context, R.style.cpt_dialog_float_up);
        mContext = context;
        this.bitmap = bitmap;
        this.message = message;
        this.strOpen = str;
    }

    public NewRemindOpenNotifiDialog(Context context, CharSequence title, CharSequence message) {
        super(context, R.style.cpt_dialog_float_up);
        mContext = context;
        this.title = title;
        this.message = message;
    }
    public NewRemindOpenNotifiDialog(Context context, CharSequence title, CharSequence message, String str) {
        super(context, R.style.cpt_dialog_float_up);
        mContext = context;
        this.title = title;
        this.message = message;
        this.strOpen = str;
    }

    public void setLsnOpen(View.OnClickListener lsnOpen) {
        this.lsnOpen = lsnOpen;
    }


    public void setLsnCloseButton(View.OnClickListener lsn) {
        this.lsnCloseButton = lsn;
    }

    public void setOpenButtonText(String str) {
        this.strOpen = str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(mContext).inflate(R.layout.cpt_base_dialog_remind_open_notifi_new, null, false);
        ImageView imgClose = (ImageView) root.findViewById(R.id.img_close);
        TextView txtTitle = (TextView) root.findViewById(R.id.cpt_txt_dialog_title);
        TextView txtMessage = (TextView) root.findViewById(R.id.cpt_tv_cdialog_content);
        TextView btnOpen = (TextView) root.findViewById(R.id.cpt_btn_goto_open);

        // A null, empty or whitespace-only label keeps the button text from the layout.
        if (!TextUtils.isEmpty(strOpen) && !TextUtils.isEmpty(strOpen.trim())) {
            btnOpen.setText(strOpen);
        }

        // With no title, the layout's own title text stays.
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
        }

        // Set unconditionally, so a null message leaves the text view empty.
        txtMessage.setText(message);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lsnCloseButton != null) {
                    lsnCloseButton.onClick(v);
                }
                // 标记置SP_HAS_CLOSED为yes
                SuningSP.getInstance().putPreferencesVal(SP_HAS_CLOSED, "yes");
                // Writes the same markers as setSPOnDismiss; dismiss() below then runs the
                // dealDismiss listener, which writes them again with a new timestamp.
                SuningSP.getInstance().putPreferencesVal(SP_LAST_VERSION, getVersionCode(mContext));
                SuningSP.getInstance().putPreferencesVal(SP_CLOSED_TIME, System.currentTimeMillis());
                dismiss();
            }
        });
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen opens before the caller's listener runs; the dismiss that
                // follows also marks the dialog as closed through the dismiss listener.
                toNotificationSettings();
                if (lsnOpen != null) {
                    lsnOpen.onClick(v);
                }
                dismiss();
            }
        });

        setContentView(root);

        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        setCanceledOnTouchOutside(true);

        // Installed in onCreate, so from then on the markers are written when the dialog is
        // dismissed by either button, by an outside touch or by back.
        dealDismiss();
    }

    // - - - - - - - - - - - - - - - - - -和配置文件相关- - - - - - - - - - - - - - - - - - - -
    private int accessReopenOverDays(String result) {
        // Examples: "30" gives 30; "abc" or an empty string throws, is logged and gives 15; "90"
        // parses but is outside 1 to 60, so it also gives 15.
        int days = DEF_DAYS_FOR_REOPEN;
        try {
            days = Integer.parseInt(result);
        } catch (NumberFormatException e) {
            SuningLog.e(this, e);
        }
        if (days > 60 || days < 1) {// 超出1~60天范围，则默认15天
            days = DEF_DAYS_FOR_REOPEN;
        }
        return days;
    }

    // - - - - - - - - - - - - - - - - - -和配置文件相关- - - - - - - - - - - - - - - - - - - -

    protected void toNotificationSettings() {
        Intent intent = new Intent();
        // On API 26 and above the app's own notification page opens; older versions fall back to
        // the app details page, keyed by a package: URI.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        }
        // mContext need not be an Activity, and starting an activity from another kind of context
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    // ------------------------------------SP标记方法一览---------------------------------------
    public boolean hasDialogClosed() {
        // Any value other than exactly "yes", including the empty default, counts as never closed.
        String has_closed = SuningSP.getInstance().getPreferencesVal(SP_HAS_CLOSED, "");
        return "yes".equals(has_closed);
    }

    public boolean getCanPush() {
        // The remote switch must read exactly "1"; a missing value defaults to "0", and canPush is
        // then returned as is, false unless an earlier call set it.
        if ("1".equals(SwitchStore.getInstance(mContext).getString(SWITCH_KEY_PUSH_NOTIFI, "0"))) {
            String hasClosed = SuningSP.getInstance().getPreferencesVal(SP_HAS_CLOSED, "");
            int lastVersion = SuningSP.getInstance().getPreferencesVal(SP_LAST_VERSION, -1);
            final long lastCloseTime = SuningSP.getInstance().getPreferencesVal(SP_CLOSED_TIME, (long) 0);
            // A user who has never dismissed the dialog always qualifies.
            if (!("yes".equals(hasClosed))) {
                canPush = true;
                return canPush;
            } else {// 若已关闭过
                // An app update brings the dialog back right away, without the interval check.
                if (getVersionCode(mContext) != lastVersion) {// 若版本号不一致
                    canPush = true;
                    return canPush;
                }
                /* 若当前时间距离上次关闭已大于一定天数 */
                final long curTime = System.currentTimeMillis();
                final SwitchConfigStore scManager = SwitchConfigStore.getInstance(mContext);
                String result = scManager.getString(KEY_CONFIGGED_REOPEN_DAYS, "");
                // With no cached interval the check runs asynchronously in the callback below.
                if (TextUtils.isEmpty(result)) {// 若没有上述配置时间，发请求取
                    SwitchConfigTask task = new SwitchConfigTask("ApushAlertTimeInterval");
                    task.setLoadingType(0);
                    task.setOnResultListener(new SuningNetTask.OnResultListener() {
                        @Override
                        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                            String newResult = "";
                            // On failure or a null payload newResult stays empty, so the 15-day
                            // default applies and nothing is cached.
                            if (result != null && result.isSuccess()) {
                                JSONObject jo = (JSONObject) result.getData();
                                if (jo != null) {
                                    newResult = jo.optString("switchname1");
                                    // optString returns "" for a missing key, so an empty value
                                    // can be stored and the next call fetches again.
                                    scManager.putString(KEY_CONFIGGED_REOPEN_DAYS, newResult);
                                    scManager.commit();
                                }
                            }
                            // The 1L keeps the math in long: 60 days is 5,184,000,000 ms, above
                            // the int maximum of 2,147,483,647; 15 days is 1,296,000,000 ms.
                            long leastMillis = 1L * accessReopenOverDays(newResult) * 24 * 60 * 60 * 1000;// 弹窗间隔
                            // Unlike the cached branch, this path also needs mContext to be an
                            // Activity that is not finishing.
                            if ((curTime - lastCloseTime) > leastMillis && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                                canPush = true;
                            }
                        }
                    });
                    // The task runs after getCanPush has already returned canPush, so this call
                    // only sees a value that was already true; later calls see what the callback
                    // sets.
                    task.execute();
                }
                // 若上边已有配置文件中规定的 时间间隔，结合此case中需要的时间间隔，进行比较
                else {
                    // Despite its name this holds days; for example "20" and a close 21 days ago
                    // give 21 × 86,400,000 > 20 × 86,400,000, so canPush becomes true.
                    long leastMollis = accessReopenOverDays(result);// 弹窗间隔天数
                    if ((curTime - lastCloseTime) > 1L * leastMollis * 24 * 60 * 60 * 1000) {
                        canPush = true;
                    }
                }
            }
        }
        return canPush;
    }

    // ------------------------------------判断系统通知权限（支持五种状态）---------------------------------------
    public static int checkAppNofityStatus(Context context) {
        int status = STATUS_UNKNOWN;
        if (Build.VERSION.SDK_INT < 21) {
            return STATUS_UNKNOWN;
        }

        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getPackageName();
        int uid = appInfo.uid;
        String methodName = "checkOpNoThrow";
        String fieldName = "OP_POST_NOTIFICATION";
        try {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class<?> cls = Class.forName(AppOpsManager.class.getName());
            // The method checkOpNoThrow(op, uid, package) and the op code constant are looked up
            // by name; if either is missing, the exception is logged and STATUS_UNKNOWN is
            // returned.
            Method method = cls.getMethod(methodName, int.class, int.class, String.class);
            Field field = cls.getDeclaredField(fieldName);
            // The field is static, so the object passed to get is ignored.
            int value = (int) field.get(Integer.class);
            int result = (int) method.invoke(mAppOps, value, uid, pkg);
            // Only MODE_ALLOWED counts as opened; ignored, errored and default modes all give
            // STATUS_CLOESED.
            boolean isOpened = result == AppOpsManager.MODE_ALLOWED;
            status = isOpened == true ? STATUS_OPENED : STATUS_CLOESED;
        } catch (ClassNotFoundException e) {
            SuningLog.e(TAG, e);
        } catch (NoSuchMethodException e) {
            SuningLog.e(TAG, e);
        } catch (NoSuchFieldException e) {
            SuningLog.e(TAG, e);
        } catch (InvocationTargetException e) {
            SuningLog.e(TAG, e);
        } catch (IllegalAccessException e) {
            SuningLog.e(TAG, e);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }
        SuningLog.e(TAG, "status = " + status);
        return status;
    }

    /**
     * Checks the given package name against that package's own uid.
     */
    public static int checkAppNofityStatus(Context context, String pkg) {
        int status = STATUS_UNKNOWN;
        if (Build.VERSION.SDK_INT < 21) {
            return STATUS_UNKNOWN;
        }

        boolean isLowSdk = Build.VERSION.SDK_INT < 21;
        ApplicationInfo appInfo = context.getApplicationInfo();
        int uid = appInfo.uid;
        String methodName = "checkOpNoThrow";
        String fieldName = "OP_POST_NOTIFICATION";
        try {
            // A package that is not installed throws NameNotFoundException, which the generic
            // catch logs, so the result stays STATUS_UNKNOWN.
            uid = context.getPackageManager().getApplicationInfo(pkg, 0).uid;
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class<?> cls = Class.forName(AppOpsManager.class.getName());
            Method method = cls.getMethod(methodName, int.class, int.class, String.class);
            Field field = cls.getDeclaredField(fieldName);
            int value = (int) field.get(Integer.class);
            int result = (int) method.invoke(mAppOps, value, uid, pkg);
            boolean isOpened = result == AppOpsManager.MODE_ALLOWED;
            status = isOpened == true ? isLowSdk ? STATUS_LOW_SDK_OPENED : STATUS_OPENED : isLowSdk ? STATUS_LOW_SDK_CLOSED : STATUS_CLOESED;
        } catch (ClassNotFoundException e) {
            SuningLog.e(TAG, e);
        } catch (NoSuchMethodException e) {
            SuningLog.e(TAG, e);
        } catch (NoSuchFieldException e) {
            SuningLog.e(TAG, e);
        } catch (InvocationTargetException e) {
            SuningLog.e(TAG, e);
        } catch (IllegalAccessException e) {
            SuningLog.e(TAG, e);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }
        SuningLog.e(TAG, "status = " + status);
        return status;
    }

    // ---------------------------------各种方法----------------------------------------------

    private int getVersionCode(Context context) {
        // Returns -1 when the package name is empty or its info cannot be found; the
        // SP_LAST_VERSION default is also -1.
        String pkg = context.getPackageName();
        if (TextUtils.isEmpty(pkg))
            return -1;
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e(this, e);
        }
        if (pi != null) {
            // 版本号
            return pi.versionCode;
        }
        return -1;
    }

    public void displayDialog() {
        super.show();
    }

    /**
     * 显示dialog
     *
     * @param forceDisplay 若true，表示去掉switch，直接显示dialog
     */
    public void showDialog(boolean forceDisplay) {
        // True skips getCanPush and its remote switch, markers and interval check.
        if (forceDisplay) {
            displayDialog();
        } else {
            if (getCanPush()) {
                displayDialog();
            }
        }
    }

    // 唯一字符标记乐视手机
    private boolean deviceIsLeTV() {
        return (Build.BRAND.startsWith("Letv") && Build.MODEL.startsWith("X900") && Build.DEVICE.startsWith("max1"));
    }

    private void dealDismiss() {
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                setSPOnDismiss();
            }
        });
    }

    /**
     * Public, so callers can record a dismissal without showing the dialog; each call overwrites
     * the previous version and timestamp.
     */
    public void setSPOnDismiss() {
        SuningSP.getInstance().putPreferencesVal(SP_HAS_CLOSED, "yes");
        SuningSP.getInstance().putPreferencesVal(SP_LAST_VERSION, getVersionCode(mContext));
        SuningSP.getInstance().putPreferencesVal(SP_CLOSED_TIME, System.currentTimeMillis());
    }

}
