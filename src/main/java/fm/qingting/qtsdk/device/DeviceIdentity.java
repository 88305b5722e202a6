package fm.qingting.qtsdk.device;

import fm.qingting.common.android.device.DeviceInfo2;

public class DeviceIdentity {

    /** The device id the SDK reports in its logs. */
    public static String getDeviceId() {
        // Takes no Context, unlike DeviceUtil's lookups, so any caller can use it.
        return DeviceInfo2.getDeviceId();
    }
}
