/*
 * Collects facts about the running device: subscriber and device IDs from TelephonyManager, a
 * comma-joined list of installed app labels, the CPU name and total memory parsed from the proc
 * files, internal storage size from StatFs, and the Bluetooth adapter address. Each method is a
 * standalone static call with no shared state and no required call order. Most methods catch
 * failures and fall back to an empty string, so callers usually get "" instead of an exception
 * when a permission, file or service is unavailable. getTotalInternalMemorySize has no catch, and
 * getBluetoothMacAddress catches only reflection exceptions.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class MobileInfoUtil {

    /**
     * 获取手机的IMSI
     */
    public static String getIMSI(Context context) {
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            // A SecurityException from a missing phone-state permission, or any other failure,
            // lands here. A successful call returns getSubscriberId's value as is, which can be
            // null.
            imsi = "";
        }
        return imsi;
    }

    /**
     * 获取IMEI
     */
    public static String getIMEI(Context context) {
        String deviceID = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // API 26 added getImei, and older releases fall back to getDeviceId. TextUtils.isEmpty
            // also treats null as empty, so a missing ID becomes "" instead of null on both paths.
            if (Build.VERSION.SDK_INT >= 26) {
                if (!TextUtils.isEmpty(tm.getImei())) {
                    return tm.getImei();
                } else {
                    return deviceID;
                }
            } else if (!TextUtils.isEmpty(tm.getDeviceId())) {
                return tm.getDeviceId();
            } else {
                return deviceID;
            }
        } catch (Exception e) {
            // The failure is only printed, and the empty deviceID is still returned below.
            e.printStackTrace();
        }
        return deviceID;
    }

    /*
     * 扫描本机已安装应用列表
     */
    public static String scanLocalInstallAppList(Context mContext) {

        // A null context returns "" before any PackageManager call is made.
        if (mContext == null) {
            return "";
        }

        PackageManager pm = mContext.getPackageManager();

        StringBuilder sb = new StringBuilder();
        try {
            /**
             * 只记录能加载到图标的应用。
             */
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);

                // The null check on packageInfo comes first, so applicationInfo is never read from
                // a null entry.
                if (packageInfo == null || packageInfo.applicationInfo.loadIcon(pm) == null) {
                    continue;
                }

                // The visible label is preferred, with the package name as the fallback.
                String appName = (String) pm.getApplicationLabel(packageInfo.applicationInfo);
                String packageName = packageInfo.packageName;
                if (i != 0) {
                    sb.append(",");
                }

                if (!TextUtils.isEmpty(appName)) {
                    sb.append(appName);
                } else if (!TextUtils.isEmpty(packageName)) {
                    sb.append(packageName);
                }
            }
        } catch (Exception e) {
            // Any failure, including one partway through the loop, ends the scan and returns
            // whatever was appended so far.
            String msg = e.getMessage();
            SuningLog.e(msg);
        }
        return sb.toString();
    }

    /**
     * 获取CPU名称
     */
    public static String getCpuName() {
        String cpuInfoPath = "/proc/cpuinfo";
        String firstLine = "";
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader reader = new BufferedReader(
                    fr);
            // Only the first line of the file is read.
            firstLine = reader.readLine();
            reader.close();
            if (!TextUtils.isEmpty(firstLine)) {
                // The line is split once, on the colon and the whitespace after it, into at most
                // two parts. For example, "Processor\t: Foo" yields "Foo".
                final String[] cpuInfo = firstLine.split(":\\s+", 2);
                if (cpuInfo != null && cpuInfo.length >= 2) {
                    return cpuInfo[1];
                }
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            SuningLog.e(msg);
        }
        // Returns "" for an unreadable file, an empty first line, or a first line without a colon
        // followed by whitespace.
        return "";
    }

    /**
     * 获取手机总内存
     */
    public static String getMemTotal() {
        String procMemInfoAddr = "/proc/meminfo";
        String procMemInfo = "";
        try {
            FileReader fileReader = new FileReader(procMemInfoAddr);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            String memTotal = "";
            String line;
            // Reading stops at the first line containing MemTotal, and the text after its colon is
            // returned trimmed. For example, "MemTotal:  3891220 kB" gives "3891220 kB", so the
            // unit stays in the result.
            while ((line = bufferedReader.readLine()) != null) {
                if (!TextUtils.isEmpty(line)
                        && line.contains("MemTotal")) {
                    String[] memInfo = line.split(":");
                    if (memInfo != null && memInfo.length > 1 && memInfo[1] != null) {
                        memTotal = memInfo[1].trim();
                        bufferedReader.close();
                        fileReader.close();
                        return memTotal;
                    }
                }
            }

        } catch (Exception e) {
            SuningLog.e(e.getMessage());
        }
        // Reached when no MemTotal line is found or reading fails, and returns the empty
        // procMemInfo.
        return procMemInfo;
    }

    /**
     * 获得机身内存
     */
    public static long getTotalInternalMemorySize() {
        @SuppressWarnings("deprecation")
        File file = Environment.getDataDirectory();
        @SuppressWarnings("deprecation")
        StatFs statFs = new StatFs(file.getPath());
        // Block size and block count are both held as long before multiplying, so large partitions
        // do not overflow int. For example, 1,000,000 blocks of 4096 bytes give 4,096,000,000
        // bytes.
        long blockSize = statFs.getBlockSize();
        // 获取所有数据块数
        long totalBlocks = statFs.getBlockCount();
        // 返回机身内存字节数
        return totalBlocks * blockSize;
    }

    /*
     * 获取蓝牙Mac地址，Android 6.0 及以上通过反射读取
     */
    public static String getBluetoothMacAddress() {
        String bluetoothMacAddress = "";
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // From API 23 the address is read by reflection, by taking the adapter's private mService
        // field and calling its getAddress. Any reflective failure leaves the result as "". Below
        // 23 the public getAddress is used directly.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            Field mServiceField = null;
            try {
                mServiceField = bluetoothAdapter.getClass().getDeclaredField("mService");
                mServiceField.setAccessible(true);
                Object btManagerService = mServiceField.get(bluetoothAdapter);

                // When mService is null, no call is made and "" is returned.
                if (btManagerService != null) {
                    bluetoothMacAddress = (String) btManagerService.getClass().getMethod("getAddress").invoke(btManagerService);
                }
            } catch (NoSuchFieldException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

        } else {
            bluetoothMacAddress = bluetoothAdapter.getAddress();
        }
        return bluetoothMacAddress;
    }
}
