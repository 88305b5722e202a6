/*
 * Empty RequestConfig implementation that RequestBuilder installs in its constructor.
 */
package com.mivaro.mobile.ebuy.snsdk.request.config;

public class DefaultRequestConfig implements RequestConfig {
}
