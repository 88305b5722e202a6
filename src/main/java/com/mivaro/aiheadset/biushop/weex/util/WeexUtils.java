/*
 * Opens in-app pages either as Weex bundles or in a web view, and reports whether Weex should be
 * used on this device. jumpToWeex URL-decodes an encoded bundle path and passes it to
 * jumpToWeexDirect. jumpToWeexDirect initialises the Weex engine on first use, then starts
 * WXPageActivity; startWebview starts WebViewCommonActivity instead. isWxAvailable combines
 * CpuUtil's x86 check with the OS version and device brand.
 */
package com.mivaro.aiheadset.biushop.weex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.biushop.ui.WebViewCommonActivity;
import com.mivaro.aiheadset.biushop.weex.WXExtends;
import com.mivaro.aiheadset.biushop.weex.WXManager;
import com.mivaro.aiheadset.biushop.weex.WXPageActivity;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.taobao.weex.WXSDKEngine;

import java.net.URLDecoder;
import java.util.Locale;

public class WeexUtils {

    private static final String TAG = "WeexUtils";

    /**
     * 跳转到weex经过的是加密过的path
     * @param context
     * @param intent
     * @param bundleUrl
     * @return
     */
    public static boolean jumpToWeex(Context context, Intent intent, String bundleUrl) {
        String decodedUrl = null;
        try {
            if (!TextUtils.isEmpty(bundleUrl)) {
                decodedUrl = URLDecoder.decode(bundleUrl, "utf-8");
            }
        } catch (Exception ex) {
            SuningLog.w(TAG, ex);
        }
        if (TextUtils.isEmpty(decodedUrl)) {
            return false;
        }
        return jumpToWeexDirect(context, intent, decodedUrl);
    }

    /**
     * 直接跳转到web页面
     * @param context
     * @param intent
     * @param linkUrl
     */
    public static void startWebview(Context context, Intent intent, String linkUrl) {
        intent.setClass(context, WebViewCommonActivity.class);
        intent.putExtra("url", linkUrl);
        intent.putExtra("isHideCloseBtn", true);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * 跳转到weex页面
     * @param context
     * @param intent
     * @param bundleUrl
     * @return
     */
    private static boolean jumpToWeexDirect(Context context, Intent intent, String bundleUrl) {

        if (TextUtils.isEmpty(bundleUrl)) {
            return false;
        } else {
            // On first use, initialises the engine with the application instance and registers
            // extensions, then blocks the calling thread for one second before launching; on the
            // main thread this stalls the UI.
            if (!WXSDKEngine.isInitialized()) {
                WXManager.initWX(HeadsetApplication.getInstance());
                WXExtends.extend();
                SystemClock.sleep(1000);
            }
            Bundle bundle = new Bundle();
            // The page address travels to WXPageActivity under the "bundleUrl" extra key.
            bundle.putString("bundleUrl", bundleUrl);
            intent.putExtras(bundle);
            intent.setClass(context, WXPageActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        // Returns true once startActivity has been called; it does not report whether the page
        // actually loads.
        return true;
    }

    /**
     * 初始化Weex环境
     */
    public static void initWeexEnvironment(boolean isNatives){
        WXManager.initEnvironment(isNatives);
    }

    /*
  * 是否考虑使用weex
  * 魅族手机在4.4及以下系统上不使用，
  * 另外，x86（如模拟器）也不使用weex
  * */
    public static boolean isWxAvailable(){
        // x86 always rules Weex out; otherwise only Meizu devices at API 19 or lower are excluded.
        // E.g. a Meizu on API 19 gives false, the same brand on API 21 gives true, and a non-Meizu
        // ARM device on API 19 gives true.
        return !CpuUtil.checkIfCPUx86() && (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ||
                !Build.BRAND.toLowerCase(Locale.getDefault ()).contains ("meizu"));
    }

}
