package com.mivaro.service.ebuy.service.location.util;

import android.text.TextUtils;

/**
 * Place names from the locator carry their suffix ("南京市"), the shop's lists may not ("南京").
 */
public class LocationUtil {

    /**
     * True when both names are given and one is the other, or the other with a suffix added.
     */
    public static boolean isAddressNameEquals(String name1, String name2) {
        if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2)) {
            return false;
        }
        // A prefix match either way, so "南京市" matches "南京" and "南京" matches "南京市". An empty or
        // null name matches nothing.
        return name1.startsWith(name2) || name2.startsWith(name1);
    }
}
