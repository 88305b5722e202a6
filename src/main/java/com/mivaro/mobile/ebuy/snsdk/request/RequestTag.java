package com.mivaro.mobile.ebuy.snsdk.request;

/**
 * The RequestBuilder callback type: told the result of the permission request.
 */
public interface RequestTag {

    void onPermissionResult(RequestStatus status);
}
