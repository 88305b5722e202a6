/*
 * Callbacks reporting geocoded locations on success, or a failure with no detail.
 */
package com.mivaro.aiheadset.location;

import java.util.List;

public interface GeocodeListener {

    void onGeocodeSuccess(List<Location> locations);
    void onGeocodeFailed();

}
