/*
 * Sets up native crash capture for the app and turns captured native crash text into a stored
 * report. initNativeCrashHandler chooses a path by SDK level. Up to 23 it loads the JNI library
 * and registers through registerForNativeCrash. Above 23 it hands a working directory to
 * BreakpadUtil. Both paths use the directory from getNativeDirectoryName and log their failures
 * instead of throwing. makeCrashReport builds a pipe-separated record and stores it through
 * StatisticsService, while unregisterForNativeCrash drops the held context and calls the native
 * unregister.
 */
package com.mivaro.statistics.funtion;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mivaro.statistics.nativecrash.BreakpadUtil;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.StatisticsUtils;

import dalvik.system.PathClassLoader;

import java.io.File;

/**
 *  native crash初始化
 */
public class NativeCrashHandler {

    public static final String CLOUDYTRACE_SO_NAME = "CloudytraceNativeCrash";
    public static final String ANDROIDM_SO_NAME = "CloudytraceAndroidM";
    public static final String NATIVE_DIRECTORY_NAME = "native_cloudytrace";

    /**
     * Set on init and cleared on unregister; the methods shown take the context from their
     * parameter rather than from this field.
     */
    Context appContext;

    private native boolean nRegisterForNativeCrash(String noNative_directory_name, String processName);

    private native void nUnregisterForNativeCrash();

    public void initNativeCrashHandler(Context context) {
        appContext = context;
        // On this branch the library must load before registerForNativeCrash, because its native
        // methods need it; any Throwable, including the RuntimeExceptions thrown there, is only
        // logged.
        if(Build.VERSION.SDK_INT <= 23) {
            try {
                System.loadLibrary(CLOUDYTRACE_SO_NAME);
                registerForNativeCrash(context);
            } catch (Throwable t) {
                StatisticsLog.logErrorMessage(t.getMessage());
            }
        } else {
            try {
                File file = new File(getNativeDirectoryName(context));
                if(!file.exists()) {
                    // mkdir creates one level only, so this relies on the files directory already
                    // existing; when it fails, Breakpad is not registered.
                    if(file.mkdir()) {
                        StatisticsLog.logDebugMessage("make dir native_cloudytrace success!");
                        BreakpadUtil.registerBreakpad(file);
                    } else {
                        StatisticsLog.logErrorMessage("make dir native_cloudytrace failed!");
                    }
                } else {
                    BreakpadUtil.registerBreakpad(file);
                }
            } catch(Throwable t) {
                StatisticsLog.logErrorMessage("Android 7.0+ catch NativeCrash init failed! "+t.getMessage());
            }
        }
    }

    /**
     * 通过 JNI 注册 native crash 监听
     */
    public void registerForNativeCrash(Context context) {
        String workingDirectory = getNativeDirectoryName(context);
        File file = new File(workingDirectory);
        // mkdirs may also create parents; if the directory is missing and cannot be made,
        // registration is skipped without throwing.
        if(!file.exists() && !file.mkdirs()) {
            StatisticsLog.logErrorMessage("Native crash registerForNativeCrash File DIRECTORY can create!");
            return;
        }

        // The cast throws ClassCastException if the app's class loader is not a PathClassLoader;
        // findLibrary returns the library's full path when the loader knows it.
        String nativeMLibPath = ((PathClassLoader)context.getClassLoader()).findLibrary(ANDROIDM_SO_NAME);
        if(TextUtils.isEmpty(nativeMLibPath)) {
            String nativePath = context.getApplicationInfo().nativeLibraryDir;
            StatisticsLog.logInfo("nativePath: " + nativePath);
            // The fallback builds the path by hand, e.g. a nativeLibraryDir of "/x/lib" gives
            // "/x/lib/libCloudytraceAndroidM.so".
            nativeMLibPath = nativePath + "/libCloudytraceAndroidM.so";
            if(!new File(nativeMLibPath).exists()) {
                StatisticsLog.logErrorMessage("Native crash registerForNativeCrash CloudytraceAndroidM can't Find!");
                // Below 23 a missing file is only logged, and the built path is still passed to
                // native code.
                if(Build.VERSION.SDK_INT >= 23) {
                    throw new RuntimeException("Could not register for native crash CloudytraceAndroidM.so not found on Android6.0+!");
                }
            }
        }
        // The second native parameter receives the library path, not a process name.
        if (!nRegisterForNativeCrash(workingDirectory, nativeMLibPath)) {
            throw new RuntimeException("Could not register for native crash as nativeCrashHandler_onLoad was not called in JNI context");
        }
    }

    /**
     * 解除 native crash 监听
     */
    public void unregisterForNativeCrash() {
        // Cleared before the native call, so it is null even if the native unregister fails.
        appContext = null;
        nUnregisterForNativeCrash();
    }

    /**
     * native crash 的文件存储路径
     */
    public static String getNativeDirectoryName(Context context) {
        // Uses the application context's files directory, so "/x/files" yields
        // "/x/files/native_cloudytrace"; the directory itself is not created here.
        return context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + NATIVE_DIRECTORY_NAME;
    }

    /**
     * 将 native crash 信息组装成报告并保存
     *
     * @param result native crash 信息
     */
    public boolean makeCrashReport(String result) {
        StatisticsLog.logDebugMessage("makeCrashReport1----" + result);
        final StringBuffer crashReport = new StringBuffer();
        String allstack = StatisticsUtils.getAllThreadStacks();
        // The record format is time|encoded result|encoded stacks of all threads, with both
        // payloads passed through base64Encode.
        crashReport.append(StatisticsUtils.getCurrentTimeString()).append('|').append(StatisticsUtils.base64Encode(result)).append('|').append(StatisticsUtils.base64Encode(allstack));
        String crashData = StatisticsService.getInstance().buildCrashData(crashReport.toString());
        StatisticsLog.logDebugMessage("makeCrashReport1:" + crashData);
        StatisticsService.getInstance().getDataStore().putValue("crash_data", crashData);
        // Returns true whenever it completes; exceptions from the helper calls propagate to the
        // caller.
        return true;
    }

}
