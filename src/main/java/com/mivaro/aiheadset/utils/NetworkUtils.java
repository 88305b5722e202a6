/*
 * Reports the state of the active network through ConnectivityManager, finds the device's MAC
 * address and checks reachability with a single ping. The network checks all go through
 * getActiveNetworkInfo, which turns any failure into null. MAC lookups read the sysfs address file
 * first and fall back to NetworkInterface, preferring eth0 over wlan0. Lookups report failure as
 * null, -1 or an empty string.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtils {

    /**
     * True whenever an active network exists, even one not yet connected; isNetworkConnected also
     * requires isConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo ni = getActiveNetworkInfo(context);
        return ni != null;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo ni = getActiveNetworkInfo(context);
        return ni != null && ni.isConnected();
    }

    /**
     * Returns a ConnectivityManager TYPE_ constant, or -1 when there is no active network, so
     * isWifi is false when offline.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo ni = getActiveNetworkInfo(context);
        if (ni != null) {
            return ni.getType();
        }
        return -1;
    }

    /**
     * Null for a missing service, no active network, or any exception, which is logged with its
     * stack.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                LogUtils.error("couldn't get connectivity manager");
            } else {
                NetworkInfo ni = manager.getActiveNetworkInfo();
                if (ni != null) {
                    return ni;
                }
            }
        } catch (Exception ex) {
            LogUtils.errorWithStack(ex.toString(), ex);
        }

        return null;
    }

    public static boolean isWifi(Context context) {
        return ConnectivityManager.TYPE_WIFI == getNetworkType(context);
    }

    /**
     * 获取WIFI的物理地址
     */
    public static String getWlanMac(Context context) {

        String mac = null;
        // The sysfs file is read first; the interface list is consulted only when the file yields
        // nothing.
        mac = readMacFromFile("/sys/class/net/wlan0/address");
        if (TextUtils.isEmpty(mac)) {
            mac = getMacByInterface("wlan0");
        }

        // The file read can return null; this step makes the result never null.
        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }

        return mac;
    }

    public static String getEthMac(Context context) {

        String mac = null;
        mac = readMacFromFile("/sys/class/net/eth0/address");
        if (TextUtils.isEmpty(mac)) {
            mac = getMacByInterface("eth0");
        }

        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }

        return mac;
    }

    /**
     * 获取有线或者无线的Mac
     */
    public static String getDeviceMac(Context context) {
        // The wired address wins when present; wlan0 is tried only when eth0 gives "".
        String mac = getEthMac(context);
        if (TextUtils.isEmpty(mac)) {
            mac = getWlanMac(context);
        }

        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }
        return mac;
    }
    /**
     * 读取mac文件中的内容
     */
    private static String readMacFromFile(String filePath) {
        // Returns the first line with spaces removed, or null when the file can't be read or the
        // address is all zeros.
        String mac = null;
        FileInputStream stream = null;
        try {
            File file = new File(filePath);
            stream = new FileInputStream(file);
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(stream));
            String line = reader.readLine();

            mac = line.replaceAll(" ", "");
            String tmp = mac.replaceAll("-", "");
            tmp = tmp.replaceAll(":", "");
            // Separators are dropped only for this test: "00:00:00:00:00:00" becomes
            // "000000000000", matches 0*, and gives null, as does an empty line.
            if (tmp.matches("0*")) {
                mac = null;
            }
        } catch (Exception e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }

        return mac;
    }

    public static String getMacByInterface(String interfaceName) {
        // A null interfaceName takes the first interface listed; otherwise names are compared
        // ignoring case, and only the first match is used.
        try {
            List<NetworkInterface> interfaces =
                    Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName))
                        continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac == null)
                    return "";

                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++) {
                    // %02X prints a byte as two unsigned uppercase digits, so bytes {0x0A, 0xFF}
                    // give "0A:FF" once the trailing colon is removed.
                    buf.append(String.format("%02X:", mac[idx]));
                }

                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }

                return buf.toString();
            }
        } catch (Exception ex) {
        }

        return "";
    }

    /**
     * Blocks until one ping with a 3-second deadline finishes, and is true only when its exit
     * status is 0; an I/O failure or an interruption gives false.
     */
    public static boolean isPingable() {
        Process process = null;
        Runtime runtime = Runtime.getRuntime();
        boolean isReachable = false;

        try {
            process =
                    runtime.exec("ping -c "
                            + 1
                            + " -w "
                            + 3
                            + " "
                            + "223.5.5.5");
            int status = process.waitFor();
            LogUtils.debug("Available Process:" + status);
            if (status == 0) {
                isReachable = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // The process is destroyed whether the ping succeeded or failed, so it doesn't outlive
            // the call.
            if (process != null) {
                process.destroy();
            }
            runtime.gc();
        }

        return isReachable;
    }

}
