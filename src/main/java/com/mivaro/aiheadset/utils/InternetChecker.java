/*
 * Tracks whether any network with internet capability is up and tells registered listeners when
 * that changes. A single shared instance registers one ConnectivityManager callback in init() and
 * removes it in release(). The callback keeps a list of live networks, so the state turns to
 * unavailable only when the last one is lost.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.util.ArrayList;
import java.util.List;

public class InternetChecker {
  private Context context;
  private boolean internetAvailable = false;
  private boolean initSuccess = false;
  private List<InternetStatusListener> listeners = new ArrayList<>();
  /**
   * Holds every network seen through onAvailable and not yet lost, so the state stays available
   * while at least one network remains.
   */
  private List<Network> availableNetworks = new ArrayList<>();

  public interface InternetStatusListener {
    void onInternetAvailable();

    void onInternetUnavailable();
  }

  /**
   * The nested holder class creates the instance only when getInstance first reads it.
   */
  private static class InstanceHoler {
    private static InternetChecker INSTANCE = new InternetChecker();
  }

  private InternetChecker() {
  }

  public static InternetChecker getInstance() {
    return InstanceHoler.INSTANCE;
  }

  /**
   * Repeated calls do nothing until release(). The application context is stored, so the singleton
   * never keeps an activity alive.
   */
  public void init(Context context) {
    if (!initSuccess) {
      this.context = context.getApplicationContext();
      ConnectivityManager connectivityManager;
      connectivityManager =
          (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkRequest request =
          new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
              .build();
      connectivityManager.registerNetworkCallback(request, networkCallback);
      initSuccess = true;
    }
  }

  public void release() {
    if (initSuccess) {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      connectivityManager.unregisterNetworkCallback(networkCallback);
      // internetAvailable is not reset here, so isInternetAvailable keeps returning the last known
      // state until init() is called again.
      availableNetworks.clear();
      initSuccess = false;
    }
  }

  public boolean isInternetAvailable() {
    return internetAvailable;
  }

  private ConnectivityManager.NetworkCallback networkCallback =
      new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
          if (!availableNetworks.contains(network)) {
            availableNetworks.add(network);
          }
          LogUtils.info("Internet is available.");
          internetAvailable = true;
          // Listeners are told each time any network becomes available, even when the state was
          // already available.
          for (InternetStatusListener listener : listeners) {
            listener.onInternetAvailable();
          }
        }

        @Override
        public void onLost(Network network) {
          availableNetworks.remove(network);
          // For example, with Wi-Fi and mobile data both up, losing Wi-Fi leaves mobile data in
          // the list, so nothing is reported.
          if (!availableNetworks.isEmpty()) {
            return;
          }
          LogUtils.info("Internet is lost.");
          internetAvailable = false;
          for (InternetStatusListener listener : listeners) {
            listener.onInternetUnavailable();
          }
        }
      };

  public void registerInternetStatusListener(InternetStatusListener listener) {
    // A listener is added only once. It is told the current state right away, so it does not have
    // to wait for the next change.
    if (listeners.indexOf(listener) < 0) {
      listeners.add(listener);
      if (internetAvailable) {
        listener.onInternetAvailable();
      } else {
        listener.onInternetUnavailable();
      }
    }
  }

  public void unregisterInternetStatusListener(InternetStatusListener listener) {
    int index = listeners.indexOf(listener);
    if (index >= 0) {
      listeners.remove(index);
    }
  }
}
