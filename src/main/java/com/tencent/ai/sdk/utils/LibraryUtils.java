/*
 * Loads a native library by trying up to three ways in a fixed order: a registered custom loader
 * adapter, then a .so file in the speech manager's extra library directory, then the system loader
 * by name. Each way that fails passes on to the next, and the first success returns true. Any
 * throwable that escapes the steps is logged and turned into false, so callers never see a load
 * exception.
 */
package com.tencent.ai.sdk.utils;

import android.text.TextUtils;

import com.tencent.ai.sdk.control.SpeechManager;

import java.io.File;

public class LibraryUtils {

    private static final String TAG = "LibraryUtils";

    public static boolean loadLibrary(String libName) {
        try {
            LogUtils.i(TAG, "Start load lib:" + libName);
            // The adapter is null when none is registered, and then the custom step is skipped
            // entirely.
            ILibraryLoader adapter =
                    LibraryLoaderManager.getInstance().getLibraryLoaderAdapter();
            boolean ret = false;
            if (adapter != null) {
                try {
                    ret = adapter.doLoadLibrary(libName);
                } catch (Throwable e) {
                    // a failing custom loader falls back to path and name loading
                }
                LogUtils.i(TAG, "Library load for custom:" + libName + ",ret=" + ret);
            }
            if (ret) {
                return true;
            }
            // For an extra library directory of "/data/x" and a libName of "foo", this tries
            // "/data/x/libfoo.so".
            ret = loadLibraryFromPath(libName);
            LogUtils.i(TAG, "Library load for path:" + libName + ",ret=" + ret);
            if (ret) {
                return true;
            }
            // A null or empty name skips the system loader and falls through to return false.
            // System.loadLibrary throws UnsatisfiedLinkError on failure, which the outer catch
            // turns into false, so reaching the next log line means the load succeeded.
            if (!TextUtils.isEmpty(libName)) {
                System.loadLibrary(libName);
                LogUtils.i(TAG, "Library load for name:" + libName + ",ret=" + true);
                return true;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "Library load for name error:", e);
        }
        return false;
    }

    private static boolean loadLibraryFromPath(String libName) {
        try {
            if (!TextUtils.isEmpty(SpeechManager.getInstance().getExtraLib())) {
                LogUtils.d(TAG, "loadLibraryPath load lib path="
                        + SpeechManager.getInstance().getExtraLib());
                String path = SpeechManager.getInstance().getExtraLib() + "/lib" + libName + ".so";
                File file = new File(path);
                // A missing file returns false without an error, which lets loadLibrary go on to
                // load by name.
                if (file.exists()) {
                    System.load(path);
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(TAG, "loadLibraryPath load error!", e);
        }
        return false;
    }

}
