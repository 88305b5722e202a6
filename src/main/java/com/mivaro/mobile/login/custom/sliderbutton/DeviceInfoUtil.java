/*
 * Static helpers that gather device details: screen size in pixels, a two-decimal float rounding,
 * an uppercase hex MD5 of a string, the Wi-Fi IPv4 address as dotted text, and a device id taken
 * from DeviceUtils2. The methods keep no state and do not depend on each other, except that
 * getIpAddress uses the private intToIp.
 */
package com.mivaro.mobile.login.custom.sliderbutton;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Display;

import com.mivaro.aiheadset.utils.DeviceUtils2;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.security.MessageDigest;

public class DeviceInfoUtil {

    /**
     * The context must be an Activity, or the cast throws ClassCastException, which is not caught
     * here; the result is width then height, e.g. "1080,1920".
     */
    public static String getScreenSize(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        String s = Integer.toString(w) + "," + Integer.toString(h);
        return s;
    }

    /**
     * Scales by 100, rounds half up to an int and divides back: 3.14159 gives 314, then 3.14; a
     * null argument fails on unboxing.
     */
    public static float roundtwo(Float number) {
        return (float) (Math.round(number * 100)) / 100;
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Returns 32 uppercase hex characters for the 16-byte digest, encoding the string with the
     * platform default charset; any exception is logged and null is returned, so callers must
     * handle null.
     */
    public final static String md5(String s) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = s.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, but masking with 0xf after the shift keeps
                // only the high nibble: byte 0xAB yields 'A' here and 'B' on the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            SuningLog.e("Exception e " + e);
            return null;
        }
    }

    /**
     * Any failure, such as getSystemService returning null, gives "-" instead of an exception.
     */
    public static String getIpAddress(Context ctx) {
        try {
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return intToIp(wifiInfo.getIpAddress());
        } catch (Exception e) {
            return "-";
        }
    }

    public static String getUniqueId(Context ctx) {
        return DeviceUtils2.getDeviceId(ctx);
    }
}
