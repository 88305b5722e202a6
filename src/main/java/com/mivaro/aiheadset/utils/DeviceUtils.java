/*
 * Gathers device facts: a Wi-Fi hardware address, build model, brand, product and OS version, a
 * marker-file switch and a device identifier. The address and identifier lookups catch exceptions
 * and fall back to a weaker value instead of throwing.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {

    /**
     * Uses the first interface named wlan0, ignoring case, and returns at once; its bytes become
     * upper-case hex pairs joined by colons, so bytes 0x02 and 0xAB give 02:AB, since the
     * formatter treats a negative byte as unsigned. With no wlan0, or on an exception,
     * getMacDefault supplies the result.
     */
    public static String getLocalMacAddress(Context context) {
        String macAddress = null;
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte macBytes[] = nif.getHardwareAddress();
                if (macBytes == null) {
                    macAddress = "02:00:00:00:00:00";
                } else {
                    StringBuilder res1 = new StringBuilder("");
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    macAddress = res1.toString();
                }
                return macAddress;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String mac = getMacDefault(context);
        LogUtils.debug("mac:" + mac);
        return mac;
    }

    /**
     * A null context or missing WifiManager gives the fixed placeholder, but null connection info
     * gives null, so callers can receive either. Upper-casing uses English rules so the result
     * does not depend on the device locale.
     */
    private static String getMacDefault(Context context) {
        if (context == null) {
            return "02:00:00:00:00:00";
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "02:00:00:00:00:00";
        }
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return null;
        }
        String mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }


    public static String getDeviceName() {
        return Build.PRODUCT;
    }

    public static String getDeviceOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceOsType() {
        return "Android";
    }

    /**
     * True only if the marker file exists at the external storage root; its content is never read.
     */
    public static boolean isMonkeyMode() {
        String path = Environment.getExternalStorageDirectory() + "/aiheadset_disable_logout.txt";
        File file = new File(path);
        return file.exists();
    }

    /**
     * Starts from ANDROID_ID and replaces it only with a non-empty telephony value, getImei from
     * Android O on and getDeviceId before. Any exception, such as a missing phone-state permission
     * or no telephony service, keeps the ANDROID_ID value.
     */
    public static String getIMEI(Context context) {
        String imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        LogUtils.debug("getIMEI imei default value: " + imei);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!TextUtils.isEmpty(telephonyManager.getImei())) {
                    imei = telephonyManager.getImei();
                }
            } else {
                if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                    imei = telephonyManager.getDeviceId();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug("getIMEI imei  value: " + imei);
        return imei;
    }

}
