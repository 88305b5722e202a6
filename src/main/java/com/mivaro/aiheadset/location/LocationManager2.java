/*
 * Process-wide singleton that keeps the last known Location and offers IP locating and address
 * geocoding. locate runs a LocateTask on a background thread. The task tries AmapLocator, then
 * BaiduIpLocator when no city comes back, and reports to the listener on the UI thread. geocode
 * runs on the caller's worker thread and tries AmapGeocoder before BaiduGeocoder. Until a locate
 * returns a city, getLocation gives the initial Location, which has empty coordinates and city and
 * is tagged WGS84.
 */
package com.mivaro.aiheadset.location;

import android.os.AsyncTask;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位获取和地址编码工具类，定位优先使用高德，失败时使用百度IP定位；
 * 地址编码优先使用高德，失败时使用百度
 */
public class LocationManager2 {

    /**
     * Written from the task's background thread, and only by a result that has a non-empty city.
     */
    private Location location = new Location();
    private LocateTask locateTask;

    public static LocationManager2 getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Class initialization creates the instance once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static LocationManager2 instance = new LocationManager2();
    }

    private LocationManager2() {
        location.setLongitude("");
        location.setLatitude("");
        location.setCity("");
        location.setLocationType(Location.LocationType.WGS84);
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Makes a Location carrying only the address in both fields; no lookup is done and the
     * coordinates stay unset.
     */
    public Location locationOf(String address) {
        Location loc = new Location();
        loc.setFormattedAddress(address);
        loc.setAddress(address);
        return loc;
    }

    public void locate(LocationListener2 llistener) {
        // Cancelling with AsyncTask means the older task's onPostExecute does not run, so its
        // listener gets neither onLocated nor onFailed.
        if (locateTask != null)
            locateTask.cancel(true);
        locateTask = new LocateTask(llistener);
        locateTask.execute();
    }

    /**
     * 地址编码
     */
    @WorkerThread
    public List<Location> geocode(String city, String... addrs) {
        try {
            List<String> addrss = new ArrayList<>();
            for (String addr : addrs)
                addrss.add(addr);
            List<Location> locations = new AmapGeocoder().geocode(city, addrss);
            // Baidu is tried when Amap returns null or an empty list. Its own null result on
            // failure is passed straight back.
            if (locations == null || locations.isEmpty()) {
                locations = new BaiduGeocoder().geocode(city, addrss);
            }
            return locations;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private class LocateTask extends AsyncTask<Void, Void, Location> {

        private LocationListener2 llistener;

        private LocateTask(LocationListener2 llistener) {
            this.llistener = llistener;
        }

        @Override
        protected Location doInBackground(Void... params) {
            try {
                Location loc = new AmapLocator().locate();
                // An Amap result without a city counts as failure and triggers the Baidu IP
                // lookup.
                if (loc == null || TextUtils.isEmpty(loc.getCity())) {
                    loc = new BaiduIpLocator().locate();
                }
                // The stored location changes only when a city is present, but loc is returned
                // either way. A listener can therefore get onLocated with an empty city.
                if (loc != null && !TextUtils.isEmpty(loc.getCity()))
                    location = loc;
                return loc;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Location loc) {
            // A null listener is allowed; the result is then only kept in the stored location.
            if (llistener != null) {
                if (loc != null) {
                    llistener.onLocated(loc);
                } else {
                    llistener.onFailed();
                }
            }
        }

    }

}
