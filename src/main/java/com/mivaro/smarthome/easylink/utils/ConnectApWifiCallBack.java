/*
 * Receives the outcome of EasyLinkWifiManager.connectAp: success once joined, fail on timeout.
 */
package com.mivaro.smarthome.easylink.utils;

public interface ConnectApWifiCallBack {
	public void success();
	public void fail();
}
