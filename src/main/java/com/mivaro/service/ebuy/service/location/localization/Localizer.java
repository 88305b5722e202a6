/*
 * Holds one process-wide SmartLocalizer and one RealTimeLocalizer, each created lazily on first
 * request with double-checked locking over a volatile field. It also declares the two callback
 * interfaces through which location data and store distance lists are delivered.
 */
package com.mivaro.service.ebuy.service.location.localization;

import com.mivaro.service.ebuy.ServiceFacade;

import java.util.ArrayList;

/**
 * 定位获取器，用于智能定位（双重）
 *
 */
public class Localizer {

    private static volatile SmartLocalizer sSmartLocalizer;
    private static volatile RealTimeLocalizer sRealTimeLocalizer;

    /**
     * Only the application passed on the first call is used; later calls return the existing
     * instance and ignore their argument.
     */
    public static SmartLocalizer getSmartLocalizer(ServiceFacade application) {
        if (sSmartLocalizer == null) {
            synchronized (SmartLocalizer.class) {
                if (sSmartLocalizer == null) {
                    sSmartLocalizer = new SmartLocalizer(application);
                }
            }
        }
        return sSmartLocalizer;
    }

    public static RealTimeLocalizer getRealTimeLocalizer(ServiceFacade application) {
        if (sRealTimeLocalizer == null) {
            synchronized (RealTimeLocalizer.class) {
                if (sRealTimeLocalizer == null) {
                    sRealTimeLocalizer = new RealTimeLocalizer(application);
                }
            }
        }
        return sRealTimeLocalizer;
    }

    public interface OnInterceptedCallback {
        void onDataDelivered(boolean succeeded, EBuyLocation location);
    }

    public interface OnGetStoreDistanceListCallback {
        void onDataDelivered(boolean succeeded, ArrayList<StoreAndDistance> distanceList);
    }

}
