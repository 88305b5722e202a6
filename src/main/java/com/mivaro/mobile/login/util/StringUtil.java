package com.mivaro.mobile.login.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.commonlib.utils.LogX;

/**
 * 登录模块的字符串工具：资源文字与请求的 User-Agent
 */
public class StringUtil {

    public static String getString(int resId) {
        // Uses the application instance, so no Context is needed, but LoginConfig must hold the
        // app first.
        return LoginConfig.getAppInstance().getString(resId);
    }

    /**
     * 应用名/版本 + 系统版本与机型
     */
    public static String getUserAgentString(Context context) {
        // Stays empty when the package lookup fails, giving for example "com.example.app/ (Android
        // 9; Pixel 3)".
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogX.e("StringUtil", e.getMessage());
        }
        // For example, "com.example.app/1.2.0 (Android 9; Pixel 3)".
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
