package com.mivaro.mobile.yunxin.ui.utils;

import com.mivaro.mobile.yunxin.ui.base.SuningDLBaseActivity;
import com.mivaro.service.ebuy.service.location.LocationService;

/**
 * 当前城市编码: 宿主的定位服务
 */
public class LocationUtils {

    /**
     * Returns an empty string when the activity or its location service is missing; otherwise
     * returns whatever the service reports.
     */
    public static String getCityCode(SuningDLBaseActivity activity) {
        if (activity == null) {
            return "";
        }
        LocationService locationService = activity.getLocationService();
        return locationService == null ? "" : locationService.getCityPDCode();
    }
}
