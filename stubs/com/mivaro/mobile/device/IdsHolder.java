/* Stand-in for the phone maker's pre-install channel service (a device facility that this machine
 * does not have): it reports itself unavailable, so DeviceInfoService reads its default channel file. */
package com.mivaro.mobile.device;

public class IdsHolder {

    public static boolean isAvailable() {
        return false;
    }

    /** Path of the channel file that the maker's service keeps for the package; "" when none. */
    public static String getChannelForPackage(String packageName) {
        return "";
    }
}
