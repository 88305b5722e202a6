/*
 * Callback that shows a permission rationale for a RequestBuilder, given a retry flag.
 */
package com.mivaro.mobile.ebuy.snsdk.request.permission;

import com.mivaro.mobile.ebuy.snsdk.request.RequestBuilder;

public interface PermissionRationaleListener {

    void showRequestPermissionRationale(final RequestBuilder builder, boolean shouldRetry);
}
