/*
 * One routing step; returning true stops PageRouter from trying later handlers.
 */
package com.mivaro.mobile.pagerouter;

import android.content.Context;
import android.os.Bundle;

public abstract class PageRouteHandler {
    abstract public boolean handle(Context context, int source, int adTypeCode, Bundle bundle);
}
