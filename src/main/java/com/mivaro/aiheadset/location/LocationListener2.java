/*
 * Receives LocationManager2.locate results on the UI thread: either a Location or onFailed.
 */
package com.mivaro.aiheadset.location;

/**
 * 定位监听器
 */
public interface LocationListener2 {

    void onLocated(Location location);

    void onFailed();

}
