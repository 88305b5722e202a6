/*
 * Routes an ad type code to a page by reducing it to a first-level code and offering the request
 * to the handlers registered under that code. route writes the source into the bundle and works
 * out the first-level code. dispatchToHandlers passes the bundle through AdBundleProcessor and
 * asks each handler in registration order until one returns true. Codes with no first-level value
 * go to the fallback IPageRouter, and every failure path is reported through BPSTools.fail with a
 * short reason.
 */
package com.mivaro.mobile.pagerouter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.R;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PageRouter {
    private HashMap<Integer, List<PageRouteHandler>> handlersByType;

    private IPageRouter fallbackRouter;

    public PageRouter() {
        handlersByType = new HashMap<Integer, List<PageRouteHandler>>();
    }

    public void registerHandler(int adTypeOfFirstNode, PageRouteHandler handler) {
        List<PageRouteHandler> handlers = handlersByType.get(adTypeOfFirstNode);
        if (handlers == null) {
            handlers = new ArrayList<PageRouteHandler>();
            handlersByType.put(adTypeOfFirstNode, handlers);
        }
        // Duplicates are not checked, so a handler registered twice is tried twice.
        handlers.add(handler);
    }

    public void setFallbackRouter(IPageRouter fallbackRouter) {
        this.fallbackRouter = fallbackRouter;
    }

    public boolean dispatchToHandlers(Context context, int source, int adTypeOfFirstNode, int adTypeCode, Bundle bundle) {
        // The filter may rewrite adTypeCode and adId inside the bundle. The first-level code and
        // adTypeCode arguments are already fixed by the caller, so only handlers that read the
        // bundle see the change.
        bundle = AdBundleProcessor.filterAdBundle(context, bundle);

        boolean result = false;

        if (handlersByType.containsKey(adTypeOfFirstNode)) {
            List<PageRouteHandler> handlers = handlersByType.get(adTypeOfFirstNode);
            if (handlers == null) {
                BPSTools.fail(context, context.getApplicationContext().getString(R.string.emodule_page_route), "", "", "prer is null");
                return result;
            }

            int count = handlers.size();
            for (int i = 0; i < count; i++) {
                result = handlers.get(i).handle(context, source, adTypeCode, bundle);
                if (result) {
                    break;
                }
            }
            if (!result) {
                BPSTools.fail(context, context.getApplicationContext().getString(R.string.emodule_page_route), "", "", "prer handle fail");
            }
        } else {
            BPSTools.fail(context, context.getApplicationContext().getString(R.string.emodule_page_route), "", "", "not contains prer");
        }
        return result;
    }

    public boolean route(Context context, int source, int adTypeCode, Bundle bundle) {
        int adTypeOfFirstNode = -1;

        if (bundle == null) {
            bundle = new Bundle();
        }
        // A null bundle is replaced first, so the source can always be stored.
        bundle.putInt("source", source);

        String adTypeCodeStr = String.valueOf(adTypeCode);
        if (TextUtils.isEmpty(adTypeCodeStr)) {
            SuningLog.e("adTypeCode is illegal");
            BPSTools.fail(context, context.getApplicationContext().getString(R.string.emodule_page_route), "", "", "adTypeCode is illegal");
            return false;
        }
        adTypeCodeStr = adTypeCodeStr.trim();

        // Six-digit codes carry their first level in the first two digits, so 110001 gives 11. A
        // negative code such as -12345 also has six characters, but it yields -1 and takes the
        // fallback path.
        if (adTypeCodeStr.length() == 6) {
            adTypeOfFirstNode = Integer.valueOf(adTypeCodeStr.substring(0, 2));
        } else {
            if (fallbackRouter != null) {
                // Without a fallback router, codes that are not six digits keep -1 and end in the
                // failure branch below.
                adTypeOfFirstNode = fallbackRouter.resolveTypeCode(adTypeCode);
            }
        }

        if (adTypeOfFirstNode > 0) {
            return dispatchToHandlers(context, source, adTypeOfFirstNode, adTypeCode, bundle);
        } else {
            String adId = (bundle == null || !bundle.containsKey("adId")) ? "" : bundle.getString("adId");
            if (fallbackRouter != null) {
                fallbackRouter.routePage(context, source, adTypeCode, adId, bundle);
                // Reports success as soon as the fallback is called, whatever the fallback does
                // with the request.
                return true;
            } else {
                BPSTools.fail(context, context.getApplicationContext().getString(R.string.emodule_page_route), "", "", "I4PageRouter is null");
                return false;
            }
        }
    }
}
