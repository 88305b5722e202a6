package com.mivaro.weex.util;

import android.os.Build;

import com.mivaro.aiheadset.biushop.weex.util.CpuUtil;

import java.util.Locale;

/**
 * The start screen's weex check: whether this device may use weex (the same rule as
 * biushop's WeexUtils, whose weex runtime is not needed for the check).
 */
public class WeexUtils {

    /*
     * 魅族手机在4.4及以下系统上不使用，x86（如模拟器）也不使用weex
     */
    public static boolean isWxAvailable() {
        // False on any x86 CPU. Otherwise true above KITKAT, and at KITKAT or below only when the
        // lower-cased brand does not contain the checked name.
        return !CpuUtil.checkIfCPUx86() && (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ||
                !Build.BRAND.toLowerCase(Locale.getDefault()).contains("meizu"));
    }
}
