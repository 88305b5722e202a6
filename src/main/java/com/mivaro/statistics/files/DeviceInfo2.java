/*
 * Collects device and network facts for statistics reporting through platform services, procfs
 * files and a shell command. Each getter stands alone and catches its own failures, falling back
 * to 0, an empty string, -1 or a default label. Permission checks through hasPermission only log a
 * message, so the guarded call still runs and may fail into its catch block. The nested label
 * holders supply the strings returned by getNetworkType and getProvidersName.
 */
package com.mivaro.statistics.files;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.mivaro.statistics.tools.StatisticDataStore;
import com.mivaro.statistics.tools.StatisticsLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 功能：移动统计获取设备信息
 */
public final class DeviceInfo2 {

    /**
     * 获取当前应用占用的内存，Phicomm 设备直接返回0
     *
     * @return 当前应用占用的内存
     */
    public static int getAppMemory() {
        // A matching manufacturer, compared case-insensitively, gets 0 without any memory query.
        if ("Phicomm".equalsIgnoreCase(Build.MANUFACTURER)) {
            return 0;
        }
        final Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        // This is the total proportional set size of the calling process, which the platform
        // reports in kilobytes.
        int appMemory = info.getTotalPss();
        StatisticsLog.logDebugMessage("---getAppMemory called---appMemory=" + appMemory);
        return appMemory;
    }

    /**
     * 获取系统内存总量和可用内存量
     *
     * @param context Context
     * @return 内存相关数据
     */
    public static String[] getSystemMemory(Context context) {

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);

        long availMem;
        long totalMem;
        // The formatted size only feeds the log. The value returned is the same amount in
        // kilobytes from integer division by 1024, so 2,097,152 bytes gives 2048.
        String availMemStr = Formatter.formatFileSize(context, mi.availMem);
        String availMemKbStr = String.valueOf(mi.availMem / 1024);
        StatisticsLog.logDebugMessage("---getSystemMemory called---availMem=" + availMemStr);
        availMemStr = availMemKbStr;

        BufferedReader reader = null;
        try {
            // The code takes the first two lines of /proc/meminfo, in order, as the total-memory
            // and free-memory lines.
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            final String memTotalLine = reader.readLine();
            final String memFreeLine = reader.readLine();
            StatisticsLog.logDebugMessage(memTotalLine);
            StatisticsLog.logDebugMessage(memFreeLine);
            // Splitting on whitespace turns "MemTotal:  3800000 kB" into MemTotal:, 3800000 and
            // kB, so index 1 holds the kilobyte count; an empty line gives 0.
            totalMem = !TextUtils.isEmpty(memTotalLine) ? Long.valueOf(memTotalLine.split("\\s+")[1]) : 0;
            // The free value from this line is only logged; the available memory that is returned
            // comes from ActivityManager above.
            availMem = !TextUtils.isEmpty(memFreeLine) ? Integer.valueOf(memFreeLine.split("\\s+")[1]) : 0;
        } catch (IOException t) {
            availMem = totalMem = 0;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (final IOException ignored) {
            }
        }
        // A negative total becomes -1, while a failed read of the file yields 0.
        String totalMemStr = totalMem < 0 ? "-1" : String.valueOf(totalMem);
        StatisticsLog.logDebugMessage("---getSystemMemory called---总内存:" + totalMemStr + ", 可用内存:" + String.valueOf(availMem));
        // Index 0 is available memory and index 1 is total memory, both as kilobyte strings.
        return new String[]{availMemStr, totalMemStr};
    }

    /**
     * 获取系统总CPU使用时间
     *
     * @return 系统总CPU使用时间
     */
    public static long getTotalCpuTime() {
        // From Android O (API 26) on, this returns 0 without reading /proc/stat, and getAppCpuTime
        // does the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return 0;
        }
        String[] cpuInfos;
        long totalCpu = 0L;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            // The aggregate line begins with cpu followed by two spaces, so splitting on a single
            // space leaves an empty token at index 1 and the counters start at index 2.
            cpuInfos = load.split(" ");
            // At least nine tokens are needed to reach index 8; a shorter line, a parse error or a
            // read failure leaves the total at 0.
            if (cpuInfos != null && cpuInfos.length > 8) {
                // Indices 2 to 8 are the user, nice, system, idle, iowait, irq and softirq tick
                // counts. Idle is included, so this is total elapsed CPU time rather than busy
                // time.
                totalCpu = Long.parseLong(cpuInfos[2])
                        + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                        + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[6])
                        + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
            }
        } catch (Exception ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        StatisticsLog.logDebugMessage("---getTotalCpuTime called---系统总CPU使用时间:" + totalCpu);
        return totalCpu;
    }

    /**
     * 获取应用占用的CPU时间
     *
     * @return 应用占用的CPU时间
     */
    public static long getAppCpuTime() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return 0;
        }
        long appCpuTime = 0L;
        BufferedReader reader = null;
        try {
            int pid = android.os.Process.myPid();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            final String load = reader.readLine();
            final String[] appCpuInfos = load.split(" ");
            if (appCpuInfos != null && appCpuInfos.length > 16) {
                // Zero-based indices 13 to 16 are the stat fields utime, stime, cutime and cstime:
                // the clock ticks spent in user and kernel mode by this process and by its
                // waited-for children.
                appCpuTime = Long.parseLong(appCpuInfos[13]) + Long.parseLong(appCpuInfos[14])
                        + Long.parseLong(appCpuInfos[15]) + Long.parseLong(appCpuInfos[16]);
            }
        } catch (Exception ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        StatisticsLog.logDebugMessage("---getAppCpuTime called---应用占用的CPU时间:" + appCpuTime);
        return appCpuTime;
    }

    /**
     * 获取mac地址
     *
     * @return mac地址
     */
    public static String getMacAddress() {
        InputStreamReader inputReader = null;
        LineNumberReader lnr = null;
        String mac = null;
        String str = "";
        try {
            // Runs a shell cat of the wlan0 address file and keeps only the first output line,
            // trimmed; the result stays null when there is no output or the command cannot start.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            inputReader = new InputStreamReader(pp.getInputStream());
            lnr = new LineNumberReader(inputReader);
            while (null != str) {
                str = lnr.readLine();
                if (str != null) {
                    mac = str.trim();
                    break;
                }
            }
        } catch (IOException ex) {
            StatisticsLog.logDebugMessage("获取mac地址失败");
        } finally {
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
                if (lnr != null) {
                    lnr.close();
                }
            } catch (IOException ignored) {
            }
        }
        return mac;
    }

    /**
     * 获取用户IP（wifi环境下，获取wifi下的IP地址；否则，获取运营商IP）
     *
     * @param context Context
     * @return 用户IP
     */
    public static String getUserIp(Context context) {
        String userIp;
        // A missing permission is only logged; the WifiManager calls below still run, and any
        // exception they raise yields an empty IP.
        if (!hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            StatisticsLog.logErrorMessage("缺少ACCESS_WIFI_STATE权限");
        }

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int wifiIp = wifiInfo.getIpAddress();
                // A zero address falls back to the interface scan, just as the Wi-Fi-off branch
                // does.
                if (wifiIp == 0) {
                    userIp = getLocalIp();
                } else {
                    // The int holds the IPv4 address with its first octet in the lowest byte.
                    // Shifts of 0, 8, 16 and 24 bits, each masked with 0xFF, give the four octets
                    // in dotted order, and the mask keeps the top octet in 0 to 255 when the int
                    // is negative.
                    userIp = (wifiIp & 0xFF) + "."
                            + ((wifiIp >> 8) & 0xFF) + "." + ((wifiIp >> 16) & 0xFF) + "."
                            + (wifiIp >> 24 & 0xFF);
                }
                StatisticsLog.logDebugMessage("wifiIp=" + userIp);
            } else {
                userIp = getLocalIp();
                StatisticsLog.logDebugMessage("localIp=" + userIp);
            }
        } catch (Exception e1) {
            StatisticsLog.logErrorMessage("getUserIp Exception:" + e1.getMessage());
            userIp = "";
        }
        StatisticsLog.logDebugMessage("getUserIp=" + userIp);
        return userIp;
    }

    /**
     * 获取运营商IP地址
     *
     * @return 运营商IP地址
     */
    private static String getLocalIp() {
        // 获取运营商IP地址
        try {
            // Returns the first address, in enumeration order over interfaces and then their
            // addresses, that is neither loopback nor link-local. It may be IPv4 or IPv6, and
            // whichever interface is enumerated first wins.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            StatisticsLog.logErrorMessage("SocketException:" + ex.getMessage());
        }
        // If no address qualifies, or a SocketException occurs, the result is an empty string.
        return "";
    }

    /**
     * 返回DeviceId，获取不到时返回AndroidId，两者都为空时返回"-"；AndroidId 同时保存到 dataStore
     *
     * @param context   Context
     * @param dataStore 保存 AndroidId 的存储，可为 null
     * @return DeviceId
     */

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context, StatisticDataStore dataStore) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            StatisticsLog.logDebugMessage("权限错误，请添加权限android.permission.READ_PHONE_STATE");
        }
        String deviceId = "";
        try {
            // A thrown exception, such as a SecurityException without READ_PHONE_STATE, is logged
            // with the context and leaves deviceId empty; a null return is handled by the
            // emptiness check below.
            deviceId = mTelephonyMgr.getDeviceId();
        } catch (Exception e) {
            StatisticsLog.logWithContext(context, e.getMessage());
        }
        if (TextUtils.isEmpty(deviceId)) {
            // ANDROID_ID becomes the fallback identifier and is stored under androidID when a
            // store is given.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (dataStore != null) {
                dataStore.putValue("androidID", deviceId);
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            // A dash marks that neither identifier was available.
            deviceId = "-";
        }
        // ANDROID_ID is read and stored again unconditionally, so the store holds it whether the
        // telephony id or the fallback was returned.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (dataStore != null) {
            dataStore.putValue("androidID", androidId);
        }
        return deviceId;
    }

    /**
     * 功能：获取运营商名称
     *
     * @return 运营商名称
     */
    @SuppressLint("MissingPermission")
    public static String getProvidersName(Context context) {

        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String theIsp = IspNames.other;
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            StatisticsLog.logDebugMessage("权限错误，请添加权限android.permission.READ_PHONE_STATE");
        }
        String iSubscriberId;
        try {
            // Only SecurityException is caught here; it and a null IMSI both leave the default
            // label.
            iSubscriberId = mTelephonyMgr.getSubscriberId();
        } catch (SecurityException e) {
            StatisticsLog.logDebugMessage("---getProvidersName called---SecurityException");
            iSubscriberId = null;
        }
        if (iSubscriberId != null) {
            // The first five IMSI digits are MCC 460 plus the MNC. 00, 02, 04, 07 and 08 map to China
            // Mobile, 01, 06 and 09 to China Unicom, 03, 05 and 11 to China Telecom; anything else
            // stays "其他". getISPMark uses the same prefixes, so keep the two in step.
            if (iSubscriberId.startsWith("46000") || iSubscriberId.startsWith("46002") || iSubscriberId.startsWith("46004")
                    || iSubscriberId.startsWith("46007") || iSubscriberId.startsWith("46008")) {
                theIsp = IspNames.chinaMobile;
            } else if (iSubscriberId.startsWith("46001") || iSubscriberId.startsWith("46006")
                    || iSubscriberId.startsWith("46009")) {
                theIsp = IspNames.chinaUnicom;
            } else if (iSubscriberId.startsWith("46003") || iSubscriberId.startsWith("46005")
                    || iSubscriberId.startsWith("46011")) {
                theIsp = IspNames.chinaTelecom;
            }
            StatisticsLog.logDebugMessage("---getProvidersName called---IMSI=" + iSubscriberId);
        }
        return theIsp;
    }

    /**
     * 功能：获取运营商标识
     *
     * @return 运营商标识
     */
    @SuppressLint("MissingPermission")
    public static int getISPMark(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A mark of -1 means no IMSI or an unrecognised prefix. Marks 1, 2 and 3 follow the same
        // three prefix groups, in the same order, as the labels chosen in getProvidersName.
        int mark = -1;
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            StatisticsLog.logDebugMessage("权限错误，请添加权限android.permission.READ_PHONE_STATE");
        }
        String iSubscriberId;
        try {
            iSubscriberId = mTelephonyMgr.getSubscriberId();
        } catch (SecurityException e) {
            StatisticsLog.logDebugMessage("---getISPMark called---SecurityException");
            iSubscriberId = null;
        }
        if (iSubscriberId != null) {
            if (iSubscriberId.startsWith("46000") || iSubscriberId.startsWith("46002") || iSubscriberId.startsWith("46004")
                    || iSubscriberId.startsWith("46007") || iSubscriberId.startsWith("46008")) {
                mark = 1;
            } else if (iSubscriberId.startsWith("46001") || iSubscriberId.startsWith("46006")
                    || iSubscriberId.startsWith("46009")) {
                mark = 2;
            } else if (iSubscriberId.startsWith("46003") || iSubscriberId.startsWith("46005")
                    || iSubscriberId.startsWith("46011")) {
                mark = 3;
            }
        }
        StatisticsLog.logDebugMessage("---getISPMark called---mark=" + mark + ", IMSI=" + iSubscriberId);
        return mark;
    }

    /**
     * 获取WiFi信号的强度值。
     *
     * @return 返回WiFi强度
     */
    public static String getWifiStrength(Context context) {

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            int temp;
            // RSSI is in dBm, normally negative, and is returned as decimal text; any exception,
            // including a missing Wi-Fi service, gives an empty string.
            temp = wifiInfo.getRssi();

            StatisticsLog.logDebugMessage("---getWifiStrength called---strength=" + temp);

            return String.valueOf(temp);
        } catch (Exception e) {
            StatisticsLog.logErrorMessage("getwifistrenth=" + e.toString());
            return "";
        }
    }

    /**
     * 获得网络连接类型，2G/3G/4G/WiFi
     *
     * @param context Context
     * @return 网络类型
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        String netType;
        // As in the other getters, a missing permission is only logged; the query still runs, and
        // a SecurityException maps to the none label below.
        if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            StatisticsLog.logDebugMessage("权限错误，请添加权限android.permission.ACCESS_NETWORK_STATE");
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // No active network, or one that is neither connected nor connecting, reports the none
            // label.
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                netType = NetworkTypes.none;
            } else {
                int networkType = networkInfo.getType();
                switch (networkType) {
                    case ConnectivityManager.TYPE_MOBILE:
                        // Mobile subtypes are grouped by radio technology. The GPRS, EDGE, CDMA,
                        // 1xRTT and iDEN group is 2G; the UMTS, EVDO, HSPA and eHRPD variants are
                        // 3G; LTE is 4G; and any other subtype gets the other label.
                        switch (networkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                netType = NetworkTypes.net2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                netType = NetworkTypes.net3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                netType = NetworkTypes.net4G;
                                break;
                            default:
                                netType = NetworkTypes.other;
                                break;
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                    // Ethernet shares the wifi label, so a wired connection is reported as WIFI.
                    case ConnectivityManager.TYPE_ETHERNET:
                        netType = NetworkTypes.wifi;
                        break;
                    default:
                        netType = NetworkTypes.other;
                        break;
                }
            }
        } catch (SecurityException e) {
            netType = NetworkTypes.none;
            StatisticsLog.logDebugMessage("权限错误，请添加权限android.permission.ACCESS_NETWORK_STATE");
        } catch (Exception e) {
            netType = NetworkTypes.none;
            StatisticsLog.logDebugMessage("获取网络状态发送异常");
        }


        return netType;
    }

    /**
     * 功能：检查权限
     *
     * @return 是否拥有这个权限
     */
    public static boolean hasPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        // Checks whether the permission is granted to this app's own package name, without
        // prompting the user.
        return (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 网络类型
     */
    public static final class NetworkTypes {
        /**
         * These are the labels returned by getNetworkType: none covers no connectivity or a failed
         * query, and other covers unrecognised types.
         */
        public static String wifi = "WIFI";
        public static String net2G = "2G";
        public static String net3G = "3G";
        public static String net4G = "4G";
        public static String other = "其他";
        public static String none = "";
    }

    /**
     * 网络运营商类型
     */
    public static final class IspNames {
        /**
         * These are the labels returned by getProvidersName; other is the default when the IMSI is
         * missing or its prefix matches no group.
         */
        public static String other = "其他";
        public static String chinaMobile = "中国移动";
        public static String chinaTelecom = "中国电信";
        public static String chinaUnicom = "中国联通";
    }
}
