/*
 * Tells a caller whether a page route succeeded or failed, together with the route's ids and data.
 */
package com.mivaro.mobile.module;

import android.os.Bundle;

public interface ModuleCallback {
    void onSuccess(int moduleId, int pageId, Bundle data);

    void onFailure(int moduleId, int pageId, Bundle data);
}
