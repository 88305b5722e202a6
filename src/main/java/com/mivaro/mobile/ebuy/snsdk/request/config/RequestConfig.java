/*
 * Interface with no methods; DefaultRequestConfig implements it.
 */
package com.mivaro.mobile.ebuy.snsdk.request.config;

public interface RequestConfig {
}
