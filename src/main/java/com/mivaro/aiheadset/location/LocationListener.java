/*
 * Callbacks reporting one resolved location, or a failure with no detail.
 */
package com.mivaro.aiheadset.location;

public interface LocationListener {
    void onLocateSuccess(Location location);
    void onLocateFailed();
}
