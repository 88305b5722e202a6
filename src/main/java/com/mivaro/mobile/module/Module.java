/*
 * Base class for feature modules, with static helpers that reach the process-wide ModuleManager.
 * init, given a manager, registers the module's routes and then its database listeners. Page
 * routing takes or parses an integer ad type code and records a start statistic. It then asks the
 * manager to route, and on failure shows a toast and routes to a fixed default code. Service,
 * module, database and application lookups log and return null when no manager instance exists.
 */
package com.mivaro.mobile.module;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.R;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.transaction.TransactionService;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.Map;

public abstract class Module {
    private static String TAG = "Module";

    /**
     * Routes are registered before database listeners, and the helper passed to
     * addDatabaseListener is whatever was set on the manager, possibly null.
     */
    void init(ModuleManager mm) {
        registerRouter(mm);
        addDatabaseListener(mm.getSuningDBHelper());
    }

    /**
     * Returns null for a missing manager or an empty or null name. Otherwise the result is
     * whatever the manager holds under that name.
     */
    protected final static Module getModule(String moduleName) {
        ModuleManager mm = ModuleManager.getInstance();
        if (mm == null) {
            SuningLog.e(TAG, "moduleManager is null");
            return null;
        }

        if (TextUtils.isEmpty(moduleName)) {
            SuningLog.e(TAG, "moduleName is null");
            return null;
        }

        return mm.getModule(moduleName);
    }

    /**
     * 页面路由
     *
     * @param context
     * @param adTypeCode
     * @param bundle
     */
    public final static void pageRouter(Context context, int source, String adTypeCode,
                                        Bundle bundle) {
        // Parsing failures end routing here, so a code such as "abc" or null is logged and nothing
        // is routed and no statistic is recorded.
        int adTypeCodeInt = 0;
        try {
            adTypeCodeInt = Integer.valueOf(adTypeCode);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
            return;
        }
        pageRouter(context, source, adTypeCodeInt, bundle);
    }

    /**
     * 页面路由
     *
     * @param context
     * @param adTypeCode
     * @param bundle
     */
    public final static void pageRouter(Context context, int source, int adTypeCode,
                                        Bundle bundle) {
        //埋点
        BPSTools.start(context, context.getApplicationContext().getString(R.string.emodule_page_route));
        // The start statistic is already recorded at this point, so a missing manager is closed
        // with a fail entry.
        ModuleManager mm = ModuleManager.getInstance();
        if (mm == null) {
            BPSTools.fail(context, context.getApplicationContext().getString(R.string.emodule_page_route), "", "", "moduleManager is null");
            SuningLog.e(TAG, "moduleManager is null");
            return;
        }
        // A false result from the manager falls back to the default page. A true result reports
        // success with the module map size, or 0 when the map is null.
        if (!mm.pageRouter(context, source, adTypeCode, bundle)) {
            startDefaultPage(context, source, mm, bundle);
        } else {
            int mapsize = 0;
            Map<Integer, Module> mModuleMap = ModuleManager.getInstance().mModuleMap;
            mapsize = mModuleMap == null ? mapsize : mModuleMap.size();
            BPSTools.success(context, context.getApplicationContext().getString(R.string.emodule_page_route), mapsize);
        }
    }

    /**
     * 带吐司提醒的首页跳转
     *
     * @param context
     * @param mm
     * @param bundle
     */
    private static void startDefaultPage(Context context, int source, ModuleManager mm,
                                         Bundle bundle) {
        // The toast is shown first, then the request is rerouted to code 100001 with the same
        // source and bundle. The result of that second attempt is ignored.
        SuningToaster.showMessage(context, context.getApplicationContext().getString(R.string.barcode_activity_over));
        mm.pageRouter(context, source, 100001, bundle);
    }

    /**
     * 服务路由
     *
     * @param serviceAction
     * @param bundle
     */
    public boolean serve(Context context, String serviceName, String serviceAction, Bundle bundle) {
        // Delegates straight to the manager's serve and returns its result.
        return ModuleManager.getInstance().serve(context, serviceName, serviceAction, bundle);
    }

    /**
     * 获取服务
     *
     * @return
     */
    public final static SuningService getService(String serviceName) {
        // Returns null when the manager is absent. Otherwise the manager decides what an unknown
        // name yields.
        ModuleManager mm = ModuleManager.getInstance();
        if (mm == null) {
            SuningLog.e(TAG, "moduleManager is null");
            return null;
        }

        return mm.getService(serviceName);
    }

    /**
     * 注册路由信息
     *
     * @param mm
     */
    protected abstract void registerRouter(ModuleManager mm);

    /**
     * 注册数据库表更改监听
     */
    protected void addDatabaseListener(SuningDBHelper dbHelper) {

    }

    /**
     * 获取数据库
     *
     * @return
     */
    public final SuningDBHelper getDatabaseHelper() {
        // Reads the helper from the manager rather than storing one, so it reflects whatever the
        // manager currently holds.
        ModuleManager mm = ModuleManager.getInstance();
        if (mm == null) {
            SuningLog.e(TAG, "moduleManager is null");
            return null;
        }
        return mm.getSuningDBHelper();
    }

    public final static Application getApplication() {
        ModuleManager mm = ModuleManager.getInstance();
        if (mm == null) {
            SuningLog.e(TAG, "moduleManager is null");
            return null;
        }
        return mm.getApplication();
    }

    public static TransactionService getTransactionService() {
        // Each typed getter casts the lookup for a fixed key. A null service casts to null, while
        // a service of another type under that key throws ClassCastException.
        return (TransactionService) getService("shop_cart");
    }

    public static LocationService getLocationService() {
        return (LocationService) getService("location");
    }

    public static SaleService getSaleService() {
        return (SaleService) getService("SALE");
    }

    public static DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) getService("device_info");
    }

    public static NetConnectService getNetConnectService() {
        return (NetConnectService) getService("net_connect");
    }

    public static UserService getUserService() {
        return (UserService) getService("user");
    }
}
