/*
 * Holds retry settings: enabled by default, with an Integer.MAX_VALUE retry limit.
 */
package com.mivaro.mobile.ebuy.snsdk.request.permission;

public class PermissionRetryPolicy {

    private int maxRetries = Integer.MAX_VALUE;
    private boolean retryEnabled = true;
}
