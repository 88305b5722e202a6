/*
 * Routes a page request by integer ad type code to a handler registered under a module flag. A
 * six-character code uses its first two characters as the flag. Otherwise, if the switch is "0"
 * and a fallback router is set, that router supplies the flag. A positive flag dispatches to the
 * registered handler, and each failure is recorded as a statistic. Any other flag hands the
 * request to the fallback router with an ad id from the bundle.
 */
package com.mivaro.mobile.pageroute;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.R;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;

import java.util.HashMap;

public class PRManager {
    /**
     * Keyed by module flag, and each flag may be registered once.
     */
    private HashMap<Integer, PRer> mPRers;
    private I4PageRouter mI4PageRouter;
    /**
     * Switch key read during routing. Only the value "0", which is also the default when the
     * switch is unset, enables the fallback router's flag lookup.
     */
    public static final String SWICH_PR = "SWICH_PR";
    public static final int MODULE_PAGE_ROUTER_ADTYPECODE_SIZE = 6;

    public PRManager() {
        mPRers = new HashMap<Integer, PRer>();
    }

    /**
     * A duplicate flag throws instead of replacing the earlier handler. A null handler can be
     * stored and makes later routes to that flag fail.
     */
    public void registerPRer(Integer moduleFlag, PRer prer) {
        if (mPRers == null) {
            throw new RuntimeException("mPRers is not init");
        }

        if (mPRers.containsKey(moduleFlag)) {
            throw new RuntimeException(moduleFlag + " is already registed");
        }

        mPRers.put(moduleFlag, prer);
    }

    public void set4PageRouter(I4PageRouter pageRouter4) {
        this.mI4PageRouter = pageRouter4;
    }

    public boolean route(Context context, int source, int moduleFlag, int adTypeCode, Bundle bundle) {
        // Each of the three outcomes that return false records its own fail reason: a null
        // handler, a handler returning false, or an unregistered flag.
        if (mPRers.containsKey(moduleFlag)) {
            PRer prer = mPRers.get(moduleFlag);
            if (prer == null) {
                BPSTools.fail(context, context.getApplicationContext().getString(R.string.emodule_page_route), "", "", "prer is null");
                return false;
            }
            boolean b = prer.route(context, source, adTypeCode, bundle);
            if (!b) {
                BPSTools.fail(context, context.getApplicationContext().getString(R.string.emodule_page_route), "", "", "prer handle fail");
            }
            return b;
        }
        BPSTools.fail(context, context.getApplicationContext().getString(R.string.emodule_page_route), "", "", "not contains prer");
        return false;
    }

    public boolean route(Context context, int source, int adTypeCode, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The bundle, created when null, always carries the source under "source", so a caller's
        // bundle is modified in place.
        bundle.putInt("source", source);
        String strAdTypeCode = String.valueOf(adTypeCode);
        int moduleFlag = -1;

        if (TextUtils.isEmpty(strAdTypeCode)) {
            SuningLog.e("adTypeCode is illegal");
            BPSTools.fail(context, context.getApplicationContext().getString(R.string.emodule_page_route), "", "", "adTypeCode is illegal");
            return false;
        }

        strAdTypeCode = strAdTypeCode.trim();
        // 六位的adTypeCode前两位即为模块标识
        if (strAdTypeCode.length() == MODULE_PAGE_ROUTER_ADTYPECODE_SIZE) {
            // Example: 120345 gives "12" and flag 12. A negative code such as -12345 is also six
            // characters and gives -1, which takes the fallback branch.
            moduleFlag = Integer.valueOf(strAdTypeCode.substring(0, 2));
        } else if ("0".equals(SwitchManager.getInstance(context).getSwitchValue(SWICH_PR, "0")) && mI4PageRouter != null) {
            moduleFlag = mI4PageRouter.obtain4PRModule(adTypeCode);
        }

        // Zero or negative flags, including the initial -1, skip the handler map entirely.
        if (moduleFlag > 0) {
            return route(context, source, moduleFlag, adTypeCode, bundle);
        } else {
            String adId = "";
            if (bundle != null && bundle.containsKey("adId")) {
                adId = bundle.getString("adId");
            }
            // With a fallback router present, this path reports true whatever the router does.
            if (mI4PageRouter != null) {
                mI4PageRouter.route(context, source, adTypeCode, adId, bundle);
                return true;
            } else {
                BPSTools.fail(context, context.getApplicationContext().getString(R.string.emodule_page_route), "", "", "I4PageRouter is null");
                return false;
            }
        }
    }
}
