/*
 * Resolves the device position and turns addresses into coordinates, each time asking a primary
 * provider first and a fallback provider second. getLocation and the listener form of geocode run
 * their work on an AsyncTask and report to the listener on the main thread. A new request cancels
 * the earlier task of the same kind. The listener form of geocode calls the synchronous geocode
 * from the background thread. A locate result with a non-empty city replaces the cached last
 * location, which starts out as a fixed WGS84 coordinate.
 */
package com.mivaro.aiheadset.location;

import android.os.AsyncTask;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationManager {

    /**
     * Never null: it starts as the constructor's default, and LocationTask replaces it from its
     * background thread only when the new location has a city.
     */
    private Location mLastLocation = new Location();

    private GeocodeTask mGeocodeTask;
    private LocationTask mLocationTask;

    /**
     * The holder class is loaded on the first call, so the single instance is created lazily and
     * only once.
     */
    public static LocationManager getInstance() {
        return LocationManager.InstanceHoler.INSTANCE;
    }

    private static class InstanceHoler {
        private static LocationManager INSTANCE = new LocationManager();
    }

    /**
     * The default has coordinates and a type but no city, so getLastLocation returns a city-less
     * location until a locate succeeds.
     */
    private LocationManager() {
        mLastLocation.setLongitude("116.3975010526");
        mLastLocation.setLatitude("39.908546091554");
        mLastLocation.setType(Location.LocationType.WGS84);
    }

    public Location getLastLocation() {
        return mLastLocation;
    }

    /**
     * Only the address fields are set and no coordinates, so the result carries just the city name
     * given.
     */
    public Location createLocation(String city) {
        Location location = new Location();
        location.setAddress(city);
        location.setRequestAddress(city);
        return location;
    }

    public void getLocation(LocationListener listener) {
        // AsyncTask does not call onPostExecute for a cancelled task, so the listener of a
        // replaced request is never told of success or failure.
        if (mLocationTask != null) {
            mLocationTask.cancel(true);
        }
        mLocationTask = new LocationTask(listener);
        mLocationTask.execute();
    }

    /**
     * 异步地址转经纬度解析
     *
     * @param geocodeListener 解析回调
     * @param city            城市
     * @param address         具体地址
     */
    public void geocode(GeocodeListener geocodeListener, String city, String... address) {
        if (mGeocodeTask != null) {
            mGeocodeTask.cancel(true);
        }
        mGeocodeTask = new GeocodeTask(city, geocodeListener);
        mGeocodeTask.execute(address);
    }

    /**
     * 同步地址转经纬度解析
     *
     * @param city    城市
     * @param address 具体地址
     * @return 解析结果
     */
    @WorkerThread
    public List<Location> geocode(String city, String... address) {
        // Runs both lookups in turn and blocks. A null or empty result from the first geocoder
        // sends the same city and address list to the fallback, whose answer is returned as is; it
        // may be empty. Any exception gives null, which GeocodeTask reports as failure.
        try {
            List<String> addressList = new ArrayList<>();
            for (String s : address) {
                addressList.add(s);
            }
            List<Location> locationList = new AmapGeocode().getLocation(city, addressList);
            if (locationList == null || locationList.isEmpty()) {
                locationList = new BaiduMapGeocode().getLocation(city, addressList);
            }
            return locationList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private class LocationTask extends AsyncTask<Void, Void, Location> {

        private LocationListener locationListener;

        private LocationTask(LocationListener locationListener) {
            this.locationListener = locationListener;
        }

        @Override
        protected Location doInBackground(Void... voids) {
            try {
                Location location = new AmapLocator().locate();
                // A result counts as usable only with a non-empty city; otherwise the fallback
                // locator is tried. Example: the first locator returns a location with an empty
                // city, so the fallback's result is used instead.
                if (location == null || TextUtils.isEmpty(location.getCity())) {
                    location = new BaiduMapLocator().getLocation();
                }
                // A result without a city is still returned to the listener as success, but it
                // does not overwrite the cached last location.
                if (location != null && !TextUtils.isEmpty(location.getCity())) {
                    mLastLocation = location;
                }
                return location;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Location location) {
            // Runs on the main thread; a null result, from an exception or from both locators
            // returning null, becomes onLocateFailed.
            if (locationListener != null) {
                if (location != null) {
                    locationListener.onLocateSuccess(location);
                } else {
                    locationListener.onLocateFailed();
                }
            }
        }
    }

    private class GeocodeTask extends AsyncTask<String, Void, List<Location>> {

        private String city;
        private GeocodeListener geocodeListener;

        private GeocodeTask(String city, GeocodeListener geocodeListener) {
            this.city = city;
            this.geocodeListener = geocodeListener;
        }

        @Override
        protected List<Location> doInBackground(String... address) {
            return geocode(city, address);
        }

        @Override
        protected void onPostExecute(List<Location> locationList) {
            if (geocodeListener != null) {
                // Failure is reported only for null; an empty list from the providers counts as
                // success.
                if (locationList != null) {
                    geocodeListener.onGeocodeSuccess(locationList);
                } else {
                    geocodeListener.onGeocodeFailed();
                }
            }
        }

    }

}
