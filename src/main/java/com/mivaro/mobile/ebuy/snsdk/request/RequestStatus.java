/*
 * Holds one integer code, passed to RequestTag.onPermissionResult.
 */
package com.mivaro.mobile.ebuy.snsdk.request;

public class RequestStatus {

    public int code;
}
