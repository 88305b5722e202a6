/*
 * Shows a dialog asking the user to turn on notifications for the app, and decides whether it may
 * appear from a remote switch and a record of its last dismissal. show() requires the switch value
 * "1", then shows at once if the dialog was never dismissed or the installed version code differs
 * from the stored one. Otherwise it compares the time since dismissal with a reopen interval in
 * days, taken from a cached config value or fetched once over the network and then cached. Once
 * onCreate has run, every dismissal writes the closed flag, version code and time through the
 * dismiss listener, and the open button launches the system notification or app details settings.
 * Two static helpers report notification status, using NotificationManager importance on O and
 * later and a reflective AppOpsManager check on Lollipop through N.
 */
package com.mivaro.service.ebuy.view;

import android.app.Activity;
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

/**
 * Des:   弹出去打开推送通道的dialog
 */
public class RemindOpenNotifiDialog extends Dialog {
    /**
     * Preference key holding "yes" once the dialog has been dismissed; show() and
     * hasDialogClosed() read it with "" as the default.
     */
    public static final String SP_HAS_CLOSED = "dialog_remind_open_has_closed";
    /**
     * Version code stored at dismissal; in show() a mismatch with the installed version lets the
     * dialog reappear after an upgrade, and -1 is the default when unset.
     */
    private static final String SP_LAST_VERSION = "dialog_remind_open_last_version";
    /**
     * Dismissal time in epoch milliseconds; its default of 0 makes the elapsed time exceed any
     * allowed interval, so a missing time never blocks the dialog.
     */
    private static final String SP_CLOSED_TIME = "dialog_remind_open_closed_time";
    /**
     * Cache key for the interval string from the server; while it is non-empty, show() makes no
     * network request.
     */
    private static final String KEY_CONFIGGED_REOPEN_DAYS = "RemindOpenNotifiDialog_configged_reopen_days";
    private static final String TAG = "RemindOpenNotifiDialog";
    /**
     * 是否提示打开消息通道 开关
     */
    private static final String SWITCH_KEY_PUSH_NOTIFI = "CIFPushOpen";
    /**
     * 关闭弹框后，重新透出弹框的默认间隔天数
     */
    private static final int DEF_DAYS_FOR_REOPEN = 15;
    /**
     * Return values of the checkAppNofityStatus overloads.
     */
    public static final int STATUS_OPENED = 1;
    public static final int STATUS_CLOESED = 2;
    public static final int STATUS_UNKNOWN = 3;
    public static final int STATUS_LOW_SDK_OPENED = 4;
    public static final int STATUS_LOW_SDK_CLOSED = 5;
    /**
     * Used to inflate the layout, read the version and start settings; the network callback in
     * show() displays the dialog only when this is an Activity that is not finishing.
     */
    private Context mContext;
    private android.view.View.OnClickListener lsnOpen;
    private android.view.View.OnClickListener lsnCloseButton;
    /**
     * When non-empty, this text title wins over the bitmap; when empty, the bitmap title is shown
     * instead.
     */
    private CharSequence title;
    //对话框展示消息
    private CharSequence message;
    private Bitmap bitmap;
    private String strOpen;

    /**
     * Runs after the settings screen is launched and before the dialog dismisses.
     */
    public void setLsnOpen(
            android.view.View.OnClickListener lsnOpen) {
        this.lsnOpen = lsnOpen;
    }

    /**
     * Runs before the close button writes its preference records.
     */
    public void setLsnCloseButton(android.view.View.OnClickListener lsnCloseButton) {
        this.lsnCloseButton = lsnCloseButton;
    }

    /**
     * Read only in onCreate, so it must be set before the first show; null or blank text keeps the
     * layout's default label.
     */
    public void setOpenButtonText(String open) {
        this.strOpen = open;
    }

    /**
     * Each constructor uses the same floating style; text-title variants leave bitmap null and
     * bitmap variants leave title null, which decides in onCreate which title view is visible.
     */
    public RemindOpenNotifiDialog(Context context, CharSequence title, CharSequence message) {
        super(context, R.style.cpt_dialog_float_up);
        this.mContext = context;
        this.title = title;
        this.message = message;
    }

    public RemindOpenNotifiDialog(Context context, CharSequence title, CharSequence message, String openText) {
        super(context, R.style.cpt_dialog_float_up);
        this.mContext = context;
        this.title = title;
        this.message = message;
        strOpen = openText;
    }

    public RemindOpenNotifiDialog(Context context, Bitmap titleBitmap, CharSequence message) {
        super(context, R.style.cpt_dialog_float_up);
        this.mContext = context;
        this.bitmap = titleBitmap;
        this.message = message;
    }

    public RemindOpenNotifiDialog(Context context, Bitmap titleBitmap, CharSequence message, String openText) {
        super(context, R.style.cpt_dialog_float_up);
        this.mContext = context;
        this.bitmap = titleBitmap;
        this.message = message;
        strOpen = openText;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.cpt_base_dialog_remind_open_notifi, null, false);

        ImageView imgClose = (ImageView) viewDialog.findViewById(R.id.img_close);
        TextView txtTitle = (TextView) viewDialog.findViewById(R.id.cpt_txt_dialog_title);
        ImageView imgTitle = (ImageView) viewDialog.findViewById(R.id.cpt_img_dialog_title);
        TextView txtContent = (TextView) viewDialog.findViewById(R.id.cpt_tv_cdialog_content);
        TextView txtOpen = (TextView) viewDialog.findViewById(R.id.cpt_btn_goto_open);
        //设置打开的文本
        if (strOpen != null && !TextUtils.isEmpty(strOpen.trim())) {
            txtOpen.setText(strOpen);
        }
        // Example: a bitmap constructor leaves title null, so the text view is hidden and the
        // image shows the bitmap.
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
            txtTitle.setVisibility(View.VISIBLE);
            imgTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.GONE);
            imgTitle.setImageBitmap(bitmap);
            imgTitle.setVisibility(View.VISIBLE);
        }
        txtContent.setText(message);
        // The caller's listener runs first, then the three records are written, then dismiss();
        // dismiss() fires the listener from dealDismiss, which writes the same keys again, so the
        // stored time ends up as the slightly later value.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lsnCloseButton != null)
                    lsnCloseButton.onClick(v);
                SuningSP.getInstance().putPreferencesVal(SP_HAS_CLOSED, "yes");
                SuningSP.getInstance().putPreferencesVal(SP_LAST_VERSION, getVersionCode(mContext));
                SuningSP.getInstance().putPreferencesVal(SP_CLOSED_TIME, System.currentTimeMillis());
                dismiss();
            }
        });
        // The open button records nothing itself, but dismiss() still triggers the dismiss
        // listener, so tapping open also counts as closed for later show() calls.
        txtOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNotificationSettings();
                if (lsnOpen != null)
                    lsnOpen.onClick(v);
                dismiss();
            }
        });
        setContentView(viewDialog);
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // Touching outside dismisses too, and that path is recorded through the same dismiss
        // listener.
        setCanceledOnTouchOutside(true);

        //当关闭弹窗时候记录其信息
        dealDismiss();
    }

    @Override
    public void show() {

        // Any stored value other than "1", including the "0" default, suppresses the dialog
        // entirely.
        boolean isRemind = "1".equals(SwitchStore.getInstance(mContext).getString(SWITCH_KEY_PUSH_NOTIFI, "0"));
        if (!isRemind)
            return;
        String hasClosed = SuningSP.getInstance().getPreferencesVal(SP_HAS_CLOSED, "");
        final int version = SuningSP.getInstance().getPreferencesVal(SP_LAST_VERSION, -1);
        final long lastCloseTime = SuningSP.getInstance().getPreferencesVal(SP_CLOSED_TIME, 0L);
        // 还没有关闭弹框或者  app 进行了升级
        if (!"yes".equals(hasClosed)) {
            super.show();
            return;
        } else if (getVersionCode(mContext) != version) {
            super.show();
            return;
        }

        //已关闭的情况下，再次查看间隔时间是否超过服务端接口配置的时间，超过则弹出
        final long curTime = System.currentTimeMillis();
        // Once a closed flag exists and the version matches, only the elapsed time since dismissal
        // can bring the dialog back.
        final SwitchConfigStore configStore = SwitchConfigStore.getInstance(mContext);
        String configged = configStore.getString(KEY_CONFIGGED_REOPEN_DAYS, "");
        // With no cached interval, the dialog appears later from the request callback, after
        // show() has already returned.
        if (TextUtils.isEmpty(configged)) {
            final SwitchConfigTask task = new SwitchConfigTask("ApushAlertTimeInterval");
            task.setLoadingType(0);
            task.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    String switchApush = "";
                    // On a failed request switchApush stays "", so the default of 15 days applies
                    // and nothing is cached, which makes the next show() request again; a missing
                    // field gives "" from optString and is cached as "", with the same effect.
                    if (result != null && result.isSuccess()) {
                        JSONObject json = (JSONObject) result.getData();
                        if (json != null) {
                            //获取配置的重新弹出间隔天数并缓存
                            switchApush = json.optString("switchname1");
                            configStore.putString(KEY_CONFIGGED_REOPEN_DAYS, switchApush);
                            configStore.commit();
                        }
                    }
                    // Days become milliseconds in long arithmetic: 15 days gives 1,296,000,000 ms,
                    // and the 60-day maximum gives 5,184,000,000, beyond the int range.
                    long des = accessReopenOverDays(switchApush) * 1l * (24 * 60 * 60 * 1000);
                    if (curTime - lastCloseTime > des) {
                        // The result may arrive after the screen has started finishing, so the
                        // dialog is shown only on a live Activity; for a non-Activity context this
                        // path never shows it.
                        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                            RemindOpenNotifiDialog.super.show();
                        }
                    }
                }
            });
            task.execute();
        } else {
            // The cached path decides synchronously and shows without the Activity check.
            long des = accessReopenOverDays(configged) * 1l * (24 * 60 * 60 * 1000);
            if (curTime - lastCloseTime > des) {
                RemindOpenNotifiDialog.super.show();
                return;
            }
        }
    }

    /**
     * 获取接口配置的超过间隔时间，超过则强制弹出dialog
     */
    private int accessReopenOverDays(String configged) {
        //默认间隔天数
        int overDays = DEF_DAYS_FOR_REOPEN;
        try {
            overDays = Integer.parseInt(configged);
        } catch (NumberFormatException e) {
            SuningLog.e(this, e);
        }
        return (overDays > 60 || overDays < 1) ? DEF_DAYS_FOR_REOPEN : overDays;
    }

    protected void toNotificationSettings() {
        // Below Lollipop nothing is launched, though the open button still dismisses the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent mIntent = new Intent();
            //进入本应用的通知设置界面
            if (Build.VERSION.SDK_INT >= 26) {
                mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                mIntent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
            } else {
                mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                mIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            }
            // The context may not be an Activity, so the settings screen is started in a new task.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mIntent);
        }
    }

    /**
     * 返回 true 已经由于用户手动操作关闭弹窗
     */
    public boolean hasDialogClosed() {
        // Only the flag is checked; the stored version and dismissal time are ignored.
        String hasClosed = SuningSP.getInstance().getPreferencesVal(SP_HAS_CLOSED, "");
        return "yes".equals(hasClosed);
    }


    /**
     * 检查app显示通知通道打开情况(8.0及以上使用NotificationManager，以下使用反射处理)
     *
     * @return STATUS_OPENED 已打开通道
     * STATUS_CLOESED 已关闭
     * STATUS_UNKNOWN 未知
     */
    public static int checkAppNofityStatus(Context context) {
        // Below Lollipop the status is reported as unknown without any query.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return STATUS_UNKNOWN;
        // On O and later only IMPORTANCE_NONE counts as closed; any other importance is open, and
        // an exception from the service gives unknown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = 0;
            try {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                importance = notificationManager.getImportance();
            } catch (Exception e) {
                SuningLog.e(TAG, e);
                return STATUS_UNKNOWN;
            }
            if (importance == NotificationManager.IMPORTANCE_NONE) {
                return STATUS_CLOESED;
            }
            return STATUS_OPENED;
        }
        //标注5.0以前的版本需要使用兼容模式
        boolean compatMode = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            compatMode = true;
        }
        // On Lollipop through N the app-ops check runs reflectively with this app's own uid and
        // package.
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getPackageName();
        int uid = appInfo.uid;
        int status = STATUS_UNKNOWN;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class appOpsClz = Class.forName(AppOpsManager.class.getName());
            Method checkOpMethods = appOpsClz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            // The op code is read from a field that AppOpsManager does not expose publicly; if
            // reflection fails, the catches leave the status at unknown.
            Field fieldNo = appOpsClz.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object passed to get() is ignored.
            int value = (Integer) fieldNo.get(Integer.class);
            int opResult = (Integer) checkOpMethods.invoke(appOpsManager, value, uid, pkg);
            // Only MODE_ALLOWED counts as open; every other mode is reported as closed.
            boolean on = (opResult == AppOpsManager.MODE_ALLOWED);
            if (on) {
                status = STATUS_OPENED;
            } else {
                status = STATUS_CLOESED;
            }
            status = compatMode ? (status == STATUS_OPENED ? STATUS_LOW_SDK_OPENED : STATUS_LOW_SDK_CLOSED) : status;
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
        // The result is logged at error level on every call, whatever it is.
        SuningLog.e(TAG, "status = " + status);
        return status;
    }

    /**
     * 检查app显示通知通道打开情况(使用的反射处理)
     *
     * @param pkg 要检查的包名
     * @return STATUS_OPENED 已打开通道
     * STATUS_CLOESED 已关闭
     * STATUS_UNKNOWN 未知
     */
    public static int checkAppNofityStatus(Context context, String pkg) {
        // This overload has no O branch, so from Lollipop on it always uses the reflective app-ops
        // check for the given package.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return STATUS_UNKNOWN;
        //标注5.0以前的版本需要使用兼容模式
        boolean compatMode = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            compatMode = true;
        }
        ApplicationInfo appInfo = context.getApplicationInfo();
        int uid = appInfo.uid;
        int status = STATUS_UNKNOWN;
        try {
            // The uid is taken from the ApplicationInfo of the package being checked.
            uid = context.getPackageManager().getApplicationInfo(pkg, 0).uid;
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class appOpsClz = Class.forName(AppOpsManager.class.getName());
            Method checkOpMethods = appOpsClz.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Field fieldNo = appOpsClz.getDeclaredField("OP_POST_NOTIFICATION");
            int value = (Integer) fieldNo.get(Integer.class);
            int opResult = (Integer) checkOpMethods.invoke(appOpsManager, value, uid, pkg);
            boolean on = (opResult == AppOpsManager.MODE_ALLOWED);
            if (on) {
                status = STATUS_OPENED;
            } else {
                status = STATUS_CLOESED;
            }
            status = compatMode ? (status == STATUS_OPENED ? STATUS_LOW_SDK_OPENED : STATUS_LOW_SDK_CLOSED) : status;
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
     * 获取版本号
     */
    private int getVersionCode(Context context) {
        // Returns -1 for an empty package name or a failed lookup; since -1 is also the default
        // for the stored version, a lookup that fails both at dismissal and in show() never
        // triggers the upgrade branch.
        String pName = context.getPackageName();
        if (pName == null || "".equals(pName))
            return -1;
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(pName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e(this, e);
        }
        if (pInfo != null)
            return pInfo.versionCode;
        else
            return -1;
    }

    /**
     * 直接显示dialog，不检查开关和关闭记录
     */
    public void displayDialog() {
        // Skips the switch and the dismissal records, but once onCreate has run, dismissing this
        // dialog still writes them through the dismiss listener.
        super.show();
    }

    private boolean deviceIsLeTV() {
        return Build.BRAND.startsWith("Letv") && Build.MODEL.startsWith("X900") && Build.DEVICE.startsWith("max1");
    }

    /**
     * Called from onCreate, so the recording starts only with the first show; any later
     * setOnDismissListener call replaces this listener and stops the records.
     */
    private void dealDismiss() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setSPOnDismiss();
            }
        });
    }

    /**
     * Writes the same three values as the close button, so callers can mark the dialog closed
     * without showing it.
     */
    public void setSPOnDismiss() {
        SuningSP.getInstance().putPreferencesVal(SP_HAS_CLOSED, "yes");
        SuningSP.getInstance().putPreferencesVal(SP_LAST_VERSION, getVersionCode(mContext));
        SuningSP.getInstance().putPreferencesVal(SP_CLOSED_TIME, System.currentTimeMillis());
    }
}
