/*
 * Fallback router for PRManager: maps ad type codes to module flags, or routes them directly.
 */
package com.mivaro.mobile.pageroute;

import android.content.Context;
import android.os.Bundle;

public interface I4PageRouter {
    void route(Context context, int source, int adTypeCode, String adId, Bundle bundle);

    int obtain4PRModule(int adTypeCode);
}
