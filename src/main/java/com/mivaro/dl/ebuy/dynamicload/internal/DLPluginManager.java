package com.mivaro.dl.ebuy.dynamicload.internal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;

/**
 * Loads plugin APKs and starts plugin screens. The plugins of this app are built into it, so a
 * plugin screen is started in this process; an APK is loaded only when one is on disk.
 */
public class DLPluginManager {

    private static final String TAG = "DLPluginManager";

    private static DLPluginManager sInstance;

    private final Context mContext;

    /** Set by a plugin screen that handles the back key itself. */
    public boolean shieldBackPressed;

    private DLPluginManager(Context context) {
        // Keeps the application context, so the first caller's Activity is never held by this
        // process-wide instance.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized, so two threads racing on the first call still get one instance.
     */
    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    /** The icon for plugin notifications. */
    public static int getSmallNotifDrawableId() {
        return android.R.drawable.stat_notify_chat;
    }

    /** A second small icon for devices that tint it; 0 = none. */
    public static int getSmallNotifDrawableTrId() {
        return 0;
    }

    public static int getLargeNotifDrawableId() {
        return android.R.drawable.sym_def_app_icon;
    }

    /**
     * Copies a plugin that ships as a native library file (apkName) from the app's library folder
     * to its files folder and returns the copy's path; null when the app holds no such file.
     */
    public String soToApk(Context context, String apkName) {
        // The app's native library folder; the files folder copy is the one that gets loaded.
        File src = new File(context.getApplicationInfo().nativeLibraryDir, apkName);
        if (!src.exists()) {
            SuningLog.e(TAG, "no plugin file " + src);
            return null;
        }
        File dst = new File(context.getFilesDir(), apkName);
        // Returns null when the copy fails, as it does when the source is missing.
        return DLFileUtil.copy(src, dst) ? dst.getAbsolutePath() : null;
    }

    /** Loads the APK at apkPath with its own class loader; no file, nothing loaded. */
    public void loadApk(String apkPath) {
        // A null or empty path, or a missing file, returns silently without loading.
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).exists()) {
            return;
        }
        DLClassLoader.getClassLoader(apkPath, mContext, null, mContext.getClassLoader());
    }

    /** Starts the plugin screen that the intent names (apkName: the plugin it belongs to). */
    public int launchPlugin(Context context, DLIntent intent, String apkName) {
        // The extras are read from the plugin fields before the component is set, so both fields
        // must be filled first.
        intent.putExtra("extra.class", intent.getPluginClass());
        intent.putExtra("extra.package", intent.getPluginPackage());
        intent.setClassName(context, intent.getPluginClass());
        // A start from a non-Activity context needs a new task, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Always returns 0.
        return 0;
    }

    /** Starts the plugin service that the intent names; the plugins are built into this app. */
    public int startPluginService(Context context, DLIntent intent) {
        intent.putExtra("extra.class", intent.getPluginClass());
        intent.putExtra("extra.package", intent.getPluginPackage());
        intent.setClassName(context, intent.getPluginClass());
        context.startService(intent);
        return 0;
    }
}
