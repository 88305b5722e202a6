/*
 * Reports whether a given app package is installed at a version code above 233, with a shortcut
 * that checks one fixed package name.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class CheckAppExistUtil {

    private static final String TAG = "CheckAppExistUtil";

    private static String suningyigouPkgName = "com.mivaro.mobile.ebuy";

    public static boolean checkAppExist(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        try {
            // Only a versionCode strictly above 233 counts, so 233 gives false and 234 gives true;
            // a missing package throws NameNotFoundException, which is logged and also gives
            // false.
            if (context.getPackageManager().getPackageInfo(pkgName, 0).versionCode > 233) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, e.toString());
        }
        return false;
    }

    public static boolean checkSuNingYigouExist(Context context) {
        return checkAppExist(context, suningyigouPkgName);
    }
}
