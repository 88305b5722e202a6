/*
 * Reads an installed package's version name through the package manager and compares dot-separated
 * version strings. getAppVersionName defaults to the caller's own package and hands the lookup to
 * getPackageInfo. It reports "-1" when the name is empty or the lookup fails. compareVersion works
 * on plain strings and needs no Context.
 */
package com.mivaro.mobile.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * app版本比较
 */
public class AppVersionUtils {


    //获取app版本号
    public static String getAppVersionName(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }
    public static String getAppVersionName(Context context, String packageName) {
        // A null or empty name never reaches the package manager, and "-1" is also the not-found
        // result below.
        if(packageName == null || "".equals(packageName)) {
            return "-1";
        }
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        if(packageInfo != null)
            return packageInfo.versionName;
        else
            return "-1";
    }
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            // Any lookup failure, such as a package that is not installed, is logged and turned
            // into null, so callers check for null instead of catching.
            SuningLog.e("APKUtils", e);
            packageInfo = null;
        }
        return packageInfo;
    }

    /**
     * 比较A、B版本号大小
     * 0相等 1 versionA大（A版本大于B版本） -1 versionB大（B版本大于A版本） -2 参数为空或解析失败
     */
    public static int compareVersion(String aVersion, String bVersion) {
        if ((!TextUtils.isEmpty(aVersion)) && (!TextUtils.isEmpty(bVersion))) {
            if (aVersion.equals(bVersion)) {
                return 0;
            } else {
                try {
                    String[] as = aVersion.split("\\.");
                    String[] bs = bVersion.split("\\.");
                    int idx = 0;
                    int result = 0;
                    // idx advances with each compared segment, but break skips that update, so on
                    // a difference idx stays at that segment and after a full match it equals the
                    // shorter length; "1.2.5" vs "1.3" stops at idx 1 with result -1.
                    for (int i = 0, imax = Math.min(as.length, bs.length); i < imax; ++idx) {
                        result = Integer.parseInt(as[idx]) - Integer.parseInt(bs[idx]);
                        if (result != 0) {
                            break;
                        }
                        ++i;
                    }
                    // With an equal common prefix, any nonzero extra segment decides, so "1.2.1"
                    // vs "1.2" gives 1 while "1.2.0" vs "1.2" gives 0.
                    if (result == 0) {
                        int i;
                        for (i = idx; i < as.length; ++i) {
                            if (Integer.parseInt(as[i]) > 0) {
                                return 1;
                            }
                        }
                        for (i = idx; i < bs.length; ++i) {
                            if (Integer.parseInt(bs[i]) > 0) {
                                return -1;
                            }
                        }
                        return 0;
                    }
                    return result > 0 ? 1 : -1;
                } catch (Exception e) {
                    // A non-numeric or out-of-int-range segment makes parseInt throw, which is
                    // reported as -2.
                    SuningLog.e("ApkUtil", e);
                    return -2;
                }
            }
        } else {
            return -2;
        }
    }

}
