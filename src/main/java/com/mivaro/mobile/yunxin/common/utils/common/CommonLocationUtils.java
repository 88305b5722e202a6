package com.mivaro.mobile.yunxin.common.utils.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机 IP 地址
 */
public class CommonLocationUtils {

    /**
     * WIFI 下取 WifiManager 的地址, 其他网络取网卡地址; 无网络时为 null
     */
    public static String getLocalIpAddress(Context context) {
        // getNetType returns "" when there is no connected network, so that case ends here.
        String netTypeName = NetworkUtil.getNetType(context);
        if (TextUtils.isEmpty(netTypeName)) {
            return null;
        }
        if ("wifi".equals(netTypeName.toLowerCase())) {
            // WifiManager is taken from the application context, because one obtained from an
            // Activity context can leak that Activity on some Android versions.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                int ip = wifiManager.getConnectionInfo().getIpAddress();
                return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
            }
            return null;
        }
        try {
            // Returns the first non-loopback IPv4 address in enumeration order; IPv6 addresses are
            // skipped. A null interface enumeration makes Collections.list throw, and the catch
            // turns that into null.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
