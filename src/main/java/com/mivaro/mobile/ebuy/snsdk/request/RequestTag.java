package com.mivaro.mobile.ebuy.snsdk.request;

/**
 * Memberless marker type, used only as the RequestBuilder callback type.
 */
public interface RequestTag {
}
