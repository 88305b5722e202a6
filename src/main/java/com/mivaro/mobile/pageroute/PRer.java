package com.mivaro.mobile.pageroute;

import android.content.Context;
import android.os.Bundle;

/**
 * A module's page router: PRManager hands it the codes whose module flag it was registered under.
 */
public interface PRer {
    /** True when the page was opened. */
    boolean route(Context context, int source, int adTypeCode, Bundle bundle);
}
