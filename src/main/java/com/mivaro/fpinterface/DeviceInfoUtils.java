/*
 * Gathers device and app attributes for fingerprinting. These include the signing certificate
 * digest, telephony and network identifiers, hardware and storage figures, root and multi-instance
 * signals, and a random identifier kept both in a hidden file on external storage and, as a
 * digest, in private shared preferences. Every method is static and most are independent lookups.
 * Only the identifier methods share state, through the external file and the preference key
 * "cache". check runs three detectors: the installed package count, library names from virtualPkgs
 * matched in /proc/self/maps, and a ps listing obtained through exec. It ORs their results.
 * Permission-gated getters return null or an empty string when Common's check fails instead of
 * throwing.
 */
package com.mivaro.fpinterface;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/*
 * 需要权限:
 * GET_TASKS
 * READ_PHONE_STATE
 * WRITE_EXTERNAL_STORAGE
 * 建议权限:
 * BLUETOOTH
 * ACCESS_WIFI_STATE
 * ACCESS_COARSE_LOCATION
 */
public class DeviceInfoUtils {

    /**
     * 应用证书的MD5<br/>
     * 可用于判断应用被二次打包
     *
     * @return 应用证书的MD5
     */
    static String getSignMd5(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first entry of the signatures array is digested. A NameNotFoundException
            // yields null instead of a digest.
            return Common.encryptionMd5(packageInfo.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 基带版本信息
     *
     * @return 基带版本信息
     */
    static String getBasebandVersion() {
        String ret = "";
        try {
            // SystemProperties is reached by reflection. Any failure along the way is swallowed
            // and leaves ret as "". When the property is absent, "no message" comes back as the
            // default.
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Object invoker = cl.newInstance();
            Method m = cl.getMethod("get", new Class[]{String.class, String.class});
            Object result = m.invoke(invoker, "gsm.version.baseband", "no message");
            ret = (String) result;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 获取蓝牙地址
     *
     * @return 蓝牙地址
     */
    static String getBluetoothInfo(Context context) {
        String strBlueToothMac = "";
        // The address is read only when the permission check passes, a default adapter exists and
        // it is enabled. Every other case returns "".
        boolean access = Common.checkPermission(context, "android.permission.BLUETOOTH");
        if (access) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null) {
                if (mBluetoothAdapter.isEnabled()) {
                    strBlueToothMac = mBluetoothAdapter.getAddress();
                }
            }
        }
        return strBlueToothMac;
    }

    /**
     * 获取IMEI
     *
     * @return IMEI
     */
    static String getIMEI(Context context) {
        // The device id is read only when Common's check over these two permissions passes.
        // Otherwise null is returned.
        boolean access = Common.checkPermissions(context, new String[]{"android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION"});
        if (access) {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        return null;
    }

    /**
     * 获取IMSI
     *
     * @return IMSI
     */
    static String getIMSI(Context context) {
        boolean access = Common.checkPermission(context, "android.permission.READ_PHONE_STATE");
        if (access) {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        }
        return null;
    }

    /**
     * 检查root
     *
     * @return 是否包含root路径下的文件
     */
    static boolean hasRoot() {
        // The device counts as rooted as soon as any one of these su paths exists. The loop
        // returns on the first hit.
        String[] paths = {"/sbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su",
                "/system/xbin/su", "/system/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su"};
        for (int i = 0; i < paths.length; i++) {
            File file = new File(paths[i]);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 移动网络固件版本号
     *
     * @return 移动网络固件版本号
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    static String getRadioInfo() {
        String radioVersion = "";
        // Below API 14 the static Build.RADIO field is used. From API 14 on, getRadioVersion is
        // used.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            radioVersion = android.os.Build.RADIO;
        } else {
            radioVersion = android.os.Build.getRadioVersion();
        }
        return radioVersion;
    }

    /**
     * 返回 长度,宽度,对角线
     */
    @SuppressLint("NewApi")
    static double[] getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        // getRealSize reports the full display, including system decoration areas. It needs API
        // 17, so older devices fall back to getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            manager.getDefaultDisplay().getRealSize(outSize);
        } else {
            manager.getDefaultDisplay().getSize(outSize);
        }
        // Each pixel count is divided by that axis's dpi before Pythagoras, so the third value is
        // a physical length. Example: 1080x1920 at 420 dpi on both axes gives 2.571 and 4.571,
        // sqrt(6.612+20.898) ≈ 5.245. The first two array slots stay in pixels.
        double diagonalPixels = Math.sqrt(Math.pow(outSize.x / dm.xdpi, 2) + Math.pow(outSize.y / dm.ydpi, 2));
        return new double[]{outSize.x, outSize.y, diagonalPixels};
    }

    /**
     * @param context  上下文
     * @return JELLY_BEAN及以上是内存的byte数目,以下的是内存的KB数目
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static long getTotalMem(Context context) {
        long totalMemorySize = 0;
        // The unit depends on the branch. MemoryInfo.totalMem is in bytes, while the MemTotal line
        // in /proc/meminfo is in kB. A missing /proc/meminfo leaves 0.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            MemoryInfo mi = new MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            totalMemorySize = mi.totalMem;
        } else {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream("/proc/meminfo");
                totalMemorySize = parseFileForValue("MemTotal", stream);
            } catch (FileNotFoundException e) {

            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {

                    }
                }
            }

        }
        return totalMemorySize;
    }


    /***
     * @param key  关键字
     * @param stream  输入流
     * @return 关键字对应的值
     */
    public static int parseFileForValue(String key, FileInputStream stream) {
        // A single read of at most 1024 bytes is scanned, so the key must appear in that chunk. A
        // scan position counts as a line start when it is byte 0 or follows a newline (byte 10).
        // From there the bytes are compared with the key. On a full match, extractValue gets the
        // index of the key's last character. An empty stream makes read return -1, so the loop
        // never runs and 0 is returned.
        byte[] buffer = new byte[1024];
        try {
            int j = stream.read(buffer);
            for (int k = 0; k < j; k++) {
                if (buffer[k] == 10 || k == 0) {
                    if (buffer[k] == 10)
                        k++;
                    // A byte that differs from the key breaks out early, and scanning resumes at
                    // the next newline. Example: "MemTotal:  3809000 kB" matches at 'l' and yields
                    // 3809000.
                    for (int m = k; m < j; m++) {
                        int n = m - k;
                        if (buffer[m] != key.charAt(n))
                            break;
                        if (n == -1 + key.length())
                            return extractValue(buffer, m);
                    }
                }
            }
        } catch (IOException e) {
        }
        return 0;
    }

    /***
     * @param buffer 字节流
     * @param index 起始位置
     * @return 值
     */
    public static int extractValue(byte[] buffer, int index) {
        // Non-digit bytes after the key, such as ':' and spaces, are skipped until the first ASCII
        // digit (48–57). Reaching a newline or the end of the buffer first returns 0.
        while (true) {
            if (index >= buffer.length)
                return 0;
            byte b = buffer[index];
            if (b == 10)
                return 0;
            if ((b >= 48) && (b <= 57))
                break;
            index++;
        }
        // The digit run continues while bytes stay in 48–57. The hibyte-0 String constructor turns
        // each byte into one char. A run beyond int range makes Integer.parseInt throw
        // NumberFormatException, which neither this method nor parseFileForValue catches.
        int i = index + 1;
        while ((i < buffer.length) && (buffer[i] >= 48) && (buffer[i] <= 57))
            i++;

        String str = new String(buffer, 0, index, i - index);
        return Integer.parseInt(str);
    }

    /**
     * 存储空间的使用情况(KB)
     *
     * @return [ 全部空间, 可用空间 ]
     */
    static long[] getSdcardStorageInfo() {
        // Figures are produced only when external storage reports MEDIA_MOUNTED. Any other state
        // returns null.
        String sdcard = Environment.MEDIA_MOUNTED;
        String state = Environment.getExternalStorageState();
        if (sdcard.equals(state)) {
            File dataFile = Environment.getExternalStorageDirectory();
            StatFs fileStats = new StatFs(dataFile.getPath());
            // getBlockSize is widened to long before multiplying. An int product would overflow,
            // for example 4096 × 30,000,000 blocks.
            long totalSpace = (long) fileStats.getBlockSize() * fileStats.getBlockCount();
            long availableSpace = (long) fileStats.getBlockSize() * fileStats.getAvailableBlocks();
            totalSpace /= 1024;//kb
            availableSpace /= 1024;//kb
            return new long[]{totalSpace, availableSpace};
        }
        return null;
    }

    /**
     * 获取WiFi Mac地址
     * 需要ACCESS_WIFI_STATE权限
     *
     * @return Wifi MAC地址
     */
    static String getWifiMac(Context context) {
        // The MAC comes from the current connection info. Without the permission, null is
        // returned.
        boolean access = Common.checkPermission(context, "android.permission.ACCESS_WIFI_STATE");
        if (access) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            return info.getMacAddress();
        }
        return null;
    }

    /**
     * 应用的版本编码,-1000为捕捉到异常
     */
    static int getAppVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        // -1000 survives as a sentinel only if the package lookup throws.
        int code = -1000;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return code;
    }

    /**
     * 应用的版本名称
     */
    static String getAppVersionCodeName(Context context) {
        PackageManager manager = context.getPackageManager();
        // The result stays null if the lookup throws or versionName is unset.
        String name = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return name;
    }

    /**
     * Reads just the first line of the hidden file at the external storage root. Null is returned
     * when the file is missing or reading throws.
     */
    private static String readExtDeviceFp() {
        BufferedReader reader = null;
        String line = null;
        try {
            File deviceFile = new File(Environment.getExternalStorageDirectory(), ".sys.device.log");
            if (!deviceFile.exists()) {
                return line;
            }
            reader = new BufferedReader(new FileReader(deviceFile));
            line = reader.readLine();
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    private static String getUid() {
        UUID uuid = UUID.randomUUID();
        String uid = uuid.toString();
        // Drops the four hyphens of the 36-character canonical UUID text by slicing around
        // positions 8, 13, 18 and 23. This leaves 32 hex characters.
        return uid.substring(0, 8) + uid.substring(9, 13) + uid.substring(14, 18)
                + uid.substring(19, 23) + uid.substring(24);
    }

    /**
     * Overwrites the hidden file with the raw identifier bytes and no newline, so
     * readExtDeviceFp's readLine returns it whole. IOExceptions are swallowed.
     */
    public static void saveExtDeviceFp(String uid) {
        try {
            File deviceFile = new File(Environment.getExternalStorageDirectory(), ".sys.device.log");
            FileOutputStream outputStream = new FileOutputStream(deviceFile);
            outputStream.write(uid.getBytes());
            outputStream.close();
        } catch (IOException e) {
        }
    }

    /**
     * UUID
     * 需要WRITE_EXTERNAL_STORAGE权限
     */
    static String getUUID(Context context) {
        // An existing file value is returned as is and preferences are left untouched. Otherwise a
        // new identifier is generated and written to the file when permitted. MD5 of identifier
        // plus package name is stored under "cache". The raw identifier is returned, not the
        // digest.
        String uuid = "";
        boolean access = Common.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (access) {
            uuid = readExtDeviceFp();
        }
        // TextUtils.isEmpty treats null (no permission, missing file, read failure) and "" the
        // same, so all of them lead to a fresh identifier.
        if (TextUtils.isEmpty(uuid)) {
            uuid = getUid();
            if (Common.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                saveExtDeviceFp(uuid);
            }
            String uid = uuid + context.getPackageName();
            SharedPreferences sp = context.getSharedPreferences("suning_fp_cache", Context.MODE_PRIVATE);
            sp.edit().putString("cache", Common.encryptionMd5(uid.getBytes())).commit();
        }
        return uuid;
    }

    /**
     * 从缓存获取UUID
     *
     * @param context 上下文
     * @return UUID
     */
    static String getUUID3(Context context) {
        // Starts from the preference cache rather than the external file. An existing cached value
        // is returned directly, and that value is the MD5 digest.
        SharedPreferences sp = context.getSharedPreferences("suning_fp_cache", Context.MODE_PRIVATE);
        String uuid = sp.getString("cache", null);
        if (TextUtils.isEmpty(uuid)) {
            // On a first run, an identifier is generated and its digest is cached. The raw
            // identifier goes to the external file when permitted, so a later getUUID call can
            // read it back.
            uuid = getUid();
            String uid = uuid + context.getPackageName();
            sp = context.getSharedPreferences("suning_fp_cache", Context.MODE_PRIVATE);
            String cache = Common.encryptionMd5(uid.getBytes());
            sp.edit().putString("cache", cache).commit();
            boolean access = Common.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (access) {
                saveExtDeviceFp(uuid);
            }
            // Returning the digest here matches what the cached branch returns, so both paths give
            // the same form.
            uuid = cache;
        }
        return uuid;
    }

    /**
     * 得到正在运行的包名
     * 需要GET_TASKS权限
     *
     * @return 逗号分隔的包名字符串
     */
    static String getRunningApps(Context context) {
        // Each base package is followed by a comma, including the last. Without the permission the
        // result is "".
        StringBuffer packages = new StringBuffer();
        boolean access = Common.checkPermission(context, "android.permission.GET_TASKS");
        if (access) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for as many tasks as the system will report.
            List<ActivityManager.RunningTaskInfo> listInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
            for (ActivityManager.RunningTaskInfo info : listInfo) {
                packages.append(info.baseActivity.getPackageName());
                packages.append(",");
            }
        }
        return packages.toString();
    }

    static int getNumberOfCPUCores() {
        // API 10 and below report 1 without looking at the filesystem.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Gingerbread and earlier are treated as single core.
            return 1;
        }
        int cores;
        try {
            // Counts the entries in the cpu directory that CPU_FILTER accepts. Any exception,
            // including a null array from listFiles, yields 0.
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (Exception e) {
            cores = 0;
        }
        return cores;
    }

    /**
     * Accepts names that are "cpu" followed only by digits, such as cpu0 or cpu7, and rejects
     * cpufreq or cpuidle. A bare "cpu" is also accepted because the digit loop never runs for it.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Joins the integer type of every sensor with trailing commas. A null or empty list returns
     * null.
     */
    static String getSensorList(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ALL);
        StringBuffer sensorBuffer = null;
        if (sensors != null && sensors.size() > 0) {
            sensorBuffer = new StringBuffer();
            for (Sensor sensor : sensors) {
                sensorBuffer.append(sensor.getType());
                sensorBuffer.append(",");
            }
            return sensorBuffer.toString();
        }
        return null;
    }

    /**
     * Total size of the system root partition, using the same long-widened block arithmetic as the
     * storage method above, divided down to KB.
     */
    static long getSystemStorageInfo() {//KB
        File dataFile = Environment.getRootDirectory();
        StatFs fileStats = new StatFs(dataFile.getPath());
        long totalSpace = ((long) fileStats.getBlockSize()) * fileStats.getBlockCount() / 1024;
        return totalSpace;
    }

    /**
     * Only the library file names, which are the map keys, are kept. checkByMaps matches them as
     * substrings of memory-map lines. The map values are not read.
     */
    static Set<String> virtualPkgs;

    static {
        Map<String, String> map = new HashMap<String, String>();
        map.put("libbreakpad-jni-1.5.so", "360");
        map.put("libchaos.so", "duokaifenshen");
        map.put("libGodinNativeHook.so", "xfenshen");
        map.put("libGodinVmare.so", "xfenshen");
        map.put("libdaclient.so", "pingxingkongjian");
        map.put("libkxqpplatform.so", "goshuangkai");
        map.put("libcloneload.so", "clonedashi");
        map.put("libva++.so", "wuxianfenshen");
        map.put("libepic.so", "wuxianfenshen");
        map.put("libva-native.so", "weixinfenshenzhushou");
        virtualPkgs = map.keySet();
    }

    /**
     * The non-short-circuit |= makes all three detectors run every time, so the shell commands
     * execute even when an earlier check is already true.
     */
    public static boolean check(Context context, String[] proc_files) {
        boolean result = false;
        result |= checkByPkgNum(context);
        result |= checkByMaps();
        result |= checkByPs(proc_files);
        return result;
    }

    /**
     * A null context raises NullPointerException explicitly. Otherwise it counts installed entries
     * whose package name equals this app's, and more than one returns true.
     */
    public static boolean checkByPkgNum(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null!");
        }
        String myPkgName = context.getPackageName();
        int instCount = 0;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pkgs = pm.getInstalledPackages(0);
        for (PackageInfo pkg : pkgs) {
            if (myPkgName.equals(pkg.packageName)) {
                instCount++;
            }
        }
        if (instCount > 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns true on the first line of this process's memory map that contains any listed library
     * name. Open or read failures fall through to false.
     */
    public static boolean checkByMaps() {
        boolean result = false;
        String mapsFilename = "/proc/self/maps";

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(mapsFilename));
            String str = null;
            while ((str = reader.readLine()) != null) {
                for (String proc : virtualPkgs) {
                    if (str.contains(proc)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            result = false;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
        return result;
    }

    public static boolean checkByPs(String[] proc_files) {
        boolean result = false;
        // The cgroup text is read through a shell instead of a file reader. Null or empty output
        // means no verdict and returns false.
        String cgroup = exec("cat /proc/self/cgroup");
        if (cgroup == null || cgroup.length() == 0) {
            return false;
        }
        // Takes the text between the last "uid" and the last "/pid". The +4 skips "uid" plus one
        // separator. Example: ".../uid_10123/pid_4567" gives "10123". With no "/pid" the slice
        // runs to the end.
        int index = cgroup.lastIndexOf("uid");
        int index2 = cgroup.lastIndexOf("/pid");
        if (index < 0) {
            return false;
        } else {
            if (index2 <= 0) {
                index2 = cgroup.length();
            }
            String uid_str = cgroup.substring(index + 4, index2);
            try {
                // Newlines are stripped. Any remaining non-digit character, or an empty string,
                // ends the check with false, so Integer.valueOf only ever sees digits.
                String uid_digits = uid_str.replaceAll("\n", "");
                if (uid_digits.length() == 0) {
                    return false;
                }
                for (int i = 0; i < uid_digits.length(); i++) {
                    char c = uid_digits.charAt(i);
                    if (!Character.isDigit(c)) {
                        return false;
                    }
                }
                int uid = Integer.valueOf(uid_digits);

                // Uids above 10000 are rewritten into the ps user-name form, for example 10123
                // becomes "u0_a123". Other uids are matched as their digit string.
                if (uid > 10000) {
                    uid_str = String.format("u0_a%d", uid - 10000);
                }
                String ps = exec("ps");
                if (ps == null || ps.isEmpty()) {
                    return false;
                }

                int count = 0;
                String[] lines = ps.split("\n");
                if (lines != null && lines.length > 0) {
                    for (int i = 0; i < lines.length; i++) {
                        if (lines[i].contains(uid_str)) {
                            // The last space-separated column of a matching ps line is taken as
                            // the process name. If there is no space, or only a leading one, the
                            // whole line is used.
                            int lastBlank = lines[i].lastIndexOf(" ");
                            String packagename = lines[i].substring((lastBlank <= 0) ? 0 : (lastBlank + 1), lines[i].length());

                            // 匹配结果未被使用
                            if (proc_files != null) {
                                for (String name : proc_files) {
                                    packagename.contains(name);
                                }
                            }

                            // A match counts only when a data directory with that name exists.
                            // More than one counted process sharing this uid returns true.
                            final String pkg = "/data/data/" + packagename;
                            if (new File(pkg).exists()) {
                                count++;
                            }
                        }
                    }

                    if (count > 1) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Starts sh and writes the command plus a newline to its stdin. Closing stdin lets the shell
     * exit after that one command, so the read loop ends at EOF. Only stdout is collected. Any
     * exception yields null, and the process is destroyed in every case.
     */
    private static String exec(String cmd) {
        String result = null;
        Process process = null;
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            os = new BufferedOutputStream(process.getOutputStream());
            is = new BufferedInputStream(process.getInputStream());
            os.write(cmd.getBytes());
            os.write('\n');
            os.flush();
            os.close();
            // Output is read until the shell closes it, then the exit is awaited.
            StringBuilder sb = new StringBuilder();
            int len;
            byte[] buf = new byte[8192];
            while ((len = is.read(buf)) != -1) {
                sb.append(new String(buf, 0, len));
            }
            process.waitFor();
            result = sb.toString();
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
