/*
 * Static entry points that reach the ModuleManager instance installed by build. All page opens
 * funnel into openPageByIdWithCallback, which records a start statistic, hands the route to the
 * manager, and then reports success or failure to the callback or, when there is none, to the
 * user. Each method here logs and returns early while no manager has been built.
 */
package com.mivaro.mobile.module;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.mivaro.mobile.R;
import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.base.SuningService;

/** @ 通过 ModuleManager 打开页面、查找 service */
public abstract class ModuleRouter {
    private static String TAG = "Module";

    public static final void openPage(final Context context, final int moduleId,
            final String pageId, final Bundle data) {
        openPageWithCallback(context, moduleId, pageId, data, null);
    }

    public static final void openPageWithCallback(final Context context, final int moduleId,
            final String pageId, final Bundle data, final ModuleCallback callback) {
        // A pageId that is null or not an integer is logged and the open is dropped: neither
        // callback method runs and no statistic is recorded.
        int pageIdInt;
        try {
            pageIdInt = Integer.valueOf(pageId);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
            return;
        }
        openPageByIdWithCallback(context, moduleId, pageIdInt, data, callback);
    }

    public static final void openPageById(Context context, int moduleId, int pageId, Bundle data) {
        openPageByIdWithCallback(context, moduleId, pageId, data, null);
    }

    public static final void openPageByIdWithCallback(Context context, int moduleId, int pageId, Bundle data, ModuleCallback callback) {
        // The start, fail and success statistics all use this same string resource as their name.
        BPSTools.start(context, context.getApplicationContext().getString(R.string.emodule_page_route));
        final ModuleManager manager = ModuleManager.getInstance();
        if (manager == null) {
            BPSTools.fail(context, context.getApplicationContext().getString(R.string.emodule_page_route), "", "", "moduleManager is null");
            SuningLog.e(TAG, "moduleManager is null");
            return;
        }
        // A callback takes over failure handling completely; only when there is none does the user
        // see a toast and the fallback route.
        if (!manager.dispatchRoute(context, moduleId, pageId, data)) {
            if (callback != null) {
                callback.onFailure(moduleId, pageId, data);
            } else {
                showRouteFailure(context, moduleId, manager, data);
            }
        } else {
            if (callback != null) {
                callback.onSuccess(moduleId, pageId, data);
            }
            // The success statistic carries the size of the manager's modules map, or 0 while that
            // map is null.
            int value;
            if (manager.modules == null) {
                value = 0;
            } else {
                value = manager.modules.size();
            }
            BPSTools.success(context, context.getApplicationContext().getString(R.string.emodule_page_route), value);
        }
    }

    /**
     * The result of the fallback route is ignored, so a failing fallback ends here without another
     * attempt.
     */
    private static void showRouteFailure(Context context, int moduleId, ModuleManager manager, Bundle data) {
        SuningToaster.showMessage(context, context.getApplicationContext().getString(R.string.barcode_activity_over));
        // fall back to page 100001 of the same module
        manager.dispatchRoute(context, moduleId, 100001, data);
    }

    /**
     * Returns null when no manager exists; otherwise it returns whatever the manager's registry
     * gives for that name.
     */
    public static final SuningService getService(String interfaceName) {
        final ModuleManager manager = ModuleManager.getInstance();
        if (manager == null) {
            SuningLog.e(TAG, "moduleManager is null");
            return null;
        }
        return manager.findService(interfaceName);
    }

    public static final Application getApplication() {
        final ModuleManager manager = ModuleManager.getInstance();
        if (manager == null) {
            SuningLog.e(TAG, "moduleManager is null");
            return null;
        }
        return manager.getApplication();
    }

}
