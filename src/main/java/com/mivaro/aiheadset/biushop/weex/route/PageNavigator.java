/*
 * Starts screens from route strings. openUrl URL-decodes its input and hands the result to the
 * Weex page launcher, while openWebPage sends a path to the common WebView screen. Both launchers
 * reuse the caller's Intent: they set its target class and extras, and they add
 * FLAG_ACTIVITY_NEW_TASK when the Context is not an Activity, because Android requires a new task
 * when an activity is started from a non-activity context.
 */
package com.mivaro.aiheadset.biushop.weex.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.biushop.ui.WebViewCommonActivity;
import com.mivaro.aiheadset.biushop.weex.WXPageActivity;
import com.mivaro.aiheadset.biushop.weex.WeexConfigurator;
import com.mivaro.aiheadset.biushop.weex.WeexModuleRegistrar;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.taobao.weex.WXSDKEngine;

import java.net.URLDecoder;

public class PageNavigator {
    private static final String TAG = "c";

    /**
     * 设置是否打开weex调试模式
     */
    public static void setEngineDebug(boolean debug) {
        WeexConfigurator.setDebugMode(debug);
    }

    /**
     * weex路由操作
     */

    public static boolean openUrl(Context activity, Intent intent, String url) {
        // Returns false when url is null or empty, when decoding throws (the exception is logged
        // and the result stays null), or when the decoded text is empty. Otherwise it returns the
        // launcher's result; for example, "a%2Fb.js" is launched as "a/b.js".
        String url_result = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                url_result = URLDecoder.decode(url, "utf-8");
            }
        } catch (Exception e) {
            SuningLog.w(TAG, e);
        }

        if (TextUtils.isEmpty(url_result)) {
            return false;
        }
        return openWeexPage(activity, intent, url_result);
    }

    /**
     * The screen gets the path under the "url" extra, with "isHideCloseBtn" set to true. Extras
     * already in the intent are kept.
     */
    public static void openWebPage(Context activity, Intent intent, String path) {
        intent.setClass(activity, WebViewCommonActivity.class);
        intent.putExtra("url", path);
        intent.putExtra("isHideCloseBtn", true);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    private static boolean openWeexPage(Context activity, Intent intent, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // On first use the Weex engine is initialized with the application instance and its
        // modules are registered. The calling thread is then blocked for one second before the
        // page is launched.
        if (!WXSDKEngine.isInitialized()) {
            WeexConfigurator.initWeex(HeadsetApplication.getAppInstance());
            WeexModuleRegistrar.registerModule();
            SystemClock.sleep(1000);
        }

        // The bundle URL goes in as the "bundleUrl" extra, merged into the intent's existing
        // extras. Once the activity is started the method always returns true.
        Bundle bundle = new Bundle();
        bundle.putString("bundleUrl", path);
        intent.putExtras(bundle);
        intent.setClass(activity, WXPageActivity.class);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
        return true;
    }
}
