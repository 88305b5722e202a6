/*
 * Callback handed to serve calls, with separate success and failure notifications.
 */
package com.mivaro.mobile.service;

public interface ServeCallback extends com.mivaro.mobile.services.ServiceMarker {

	public void serveSuccess();

	public void serveFail();

}
