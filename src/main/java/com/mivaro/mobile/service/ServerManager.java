/*
 * Keeps a registry of services keyed by name, filled by the constructor with three entries.
 * Application lifecycle events are fanned out to every registered service. Serve requests are
 * routed by service name to the matching service, with false returned when the name is unknown.
 */
package com.mivaro.mobile.service;

import android.content.Context;
import android.os.Bundle;

import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;

import java.util.HashMap;
import java.util.Map;

public class ServerManager {

  /**
   * HashMap iteration order is unspecified, so the lifecycle hooks reach the services in no fixed
   * order.
   */
  private HashMap<String, SuningService> mServers = new HashMap<String, SuningService>();

  public ServerManager() {
    registeServer("device_info", new DeviceInfoService());
    registeServer("SALE", new SaleService());
    registeServer("net_connect", new NetConnectService());
  }

  /**
   * A duplicate name raises a RuntimeException and keeps the existing service; a null service can
   * still be stored under a new name.
   */
  public void registeServer(String pServerName, SuningService pServer) {
    if (mServers == null) {
      throw new RuntimeException("ServerManager is not init");
    }
    if (mServers.containsKey(pServerName)) {
      throw new RuntimeException(pServerName + " is registed");
    } else {
      mServers.put(pServerName, pServer);
    }
  }

  public void onApplicationCreate(SNApplication pSNApplication) {
    for (Map.Entry<String, SuningService> entry : mServers.entrySet()) {
      entry.getValue().onApplicationCreate(pSNApplication);
    }
  }

  public void onApplicationExit(SNApplication pSNApplication) {
    for (Map.Entry<String, SuningService> entry : mServers.entrySet()) {
      entry.getValue().onApplicationExit(pSNApplication);
    }
  }

  public void onApplicationDestroy(SNApplication pSNApplication) {
    for (Map.Entry<String, SuningService> entry : mServers.entrySet()) {
      entry.getValue().onApplicationDestroy(pSNApplication);
    }
  }

  @SuppressWarnings({"unchecked"})
  public Map getServerMap() {
    // The live map is returned, so callers that change it change the registry itself.
    return mServers;
  }

  public SuningService getServer(String pServerName) {
    return mServers.get(pServerName);
  }

  public boolean serve(
      Context pContext, String pServerName, String pAction, Bundle pReplyTo) {
    return serve(pContext, pServerName, pAction, pReplyTo, null);
  }

  public boolean serve(
      Context pContext,
      String pServerName,
      String pAction,
      Bundle pReplyTo,
      ServeCallback pServeCallback) {
    // containsKey plus the null check cover both a name that was never registered and a name
    // registered with a null service; both give false.
    if (mServers.containsKey(pServerName)) {
      SuningService server = mServers.get(pServerName);
      if (server == null) {
        return false;
      }
      return server.serve(pContext, pAction, pReplyTo, pServeCallback);
    }
    return false;
  }
}
