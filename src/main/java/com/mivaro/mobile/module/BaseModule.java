package com.mivaro.mobile.module;

import android.content.Context;
import android.os.Bundle;

/** @ module base class */
public abstract class BaseModule extends ModuleRouter {

    public static void openPage(Context context, int moduleId, int pageId, Bundle data) {
        openPageById(context, moduleId, pageId, data);
    }

    public static void pageRouter(Context context, int source, int adTypeCode, Bundle bundle) {
        openPageById(context, source, adTypeCode, bundle);
    }

    /** Routes the url as the ad id of the page router's fallback (a code that is no page code). */
    public static void openUrl(Context context, int source, String url, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("adId", url);
        openPageById(context, source, 0, bundle);
    }
}
