package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK (not served): start() takes the device's last known position
 * from Android's LocationManager (GPS, else network; with GPS off only network), names its place
 * with Android's Geocoder, and tells the listeners on the main thread.
 */
public class LocationClient {

    private final Context mContext;

    private final List<BDLocationListener> mListeners = new ArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private LocationClientOption mOption = new LocationClientOption();

    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            if (lm != null && mOption.isOpenGps()) {
                fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                result.locType = BDLocation.TypeGpsLocation;
            }
            if (lm != null && fix == null) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                result.locType = BDLocation.TypeNetWorkLocation;
            }
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            result.locType = BDLocation.TypeCriteriaException;
            return result;
        }
        // Coordinates are Android's WGS-84 as given and coorType is never applied, unlike Baidu's
        // SDK, which converts to the asked type.
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        if (mOption.getAddrType() != null && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext, Locale.CHINA).getFromLocation(result.latitude, result.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.province = address.getAdminArea();
                    result.city = address.getLocality();
                    result.district = address.getSubLocality();
                    result.street = address.getThoroughfare();
                }
            } catch (Exception e) {
                // no place names: the position alone is reported
            }
        }
        return result;
    }
}
