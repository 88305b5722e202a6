/*
 * Decides whether the device is 64-bit or 32-bit, and whether its primary ABI is x86, by trying
 * weaker and weaker evidence in turn. getArchType first checks the 64-bit ABI list system
 * property, which it reads through reflection. It then checks the first line of /proc/cpuinfo, and
 * then the ELF class byte of the system libc, answering "32" only when all three fail. Each probe
 * catches and logs its own errors, so callers get no exception from a missing file or a hidden
 * API. The class keeps no state.
 */
package com.mivaro.aiheadset.biushop.weex.util;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

public class CpuUtil {
    /**
     * This property is non-empty only on devices that list 64-bit ABIs; only its length is tested,
     * never its value.
     */
    private static final String CPU_ARCHITECTURE_KEY_64 = "ro.product.cpu.abilist64";
    public static final String CPU_ARCHITECTURE_TYPE_32 = "32";
    public static final String CPU_ARCHITECTURE_TYPE_64 = "64";
    private static final String PROC_CPU_INFO_PATH = "/proc/cpuinfo";
    private static final String SYSTEM_LIB_C_PATH = "/system/lib/libc.so";
    private static final String SYSTEM_LIB_C_PATH_64 = "/system/lib64/libc.so";
    /**
     * Byte offset of the class field within the 16-byte ELF identification block; a value of 1
     * there means a 32-bit object and 2 means a 64-bit one.
     */
    private static final int EI_CLASS = 4;
    private static final int ELFCLASS64 = 2;
    private static final int ELFCLASS32 = 1;

    public CpuUtil() {
    }

    /**
     * Returns true when the primary ABI string contains "x86", e.g. "x86_64"; a value of
     * "arm64-v8a" gives false.
     */
    public static boolean checkIfCPUx86() {
        String str = "arm";
        // getSystemProperty asks SystemProperties with an empty default, so "arm" comes back only
        // if the reflective call itself fails; an unset property yields "".
        str = getSystemProperty("ro.product.cpu.abi", str);
        return str.contains("x86");
    }

    /**
     * Returns at the first probe that reports 64-bit, with the cheapest check first; e.g.
     * abilist64 = "arm64-v8a" returns "64" without opening any file.
     */
    public static String getArchType(Context context) {
        String cpuArch64 = getSystemProperty(CPU_ARCHITECTURE_KEY_64, "");
        if (cpuArch64.length() > 0) {
            SuningLog.d("###############getSystemProperty", "CPU arch is 64bit");
            return CPU_ARCHITECTURE_TYPE_64;
        } else if (isCPUInfo64()) {
            return CPU_ARCHITECTURE_TYPE_64;
        } else if (isLibc64()) {
            return CPU_ARCHITECTURE_TYPE_64;
        } else {
            SuningLog.d("###############getArchType()", "return cpu DEFAULT 32bit!");
            return CPU_ARCHITECTURE_TYPE_32;
        }
    }

    /**
     * Reads a platform property by reflection because android.os.SystemProperties is not public
     * API; any failure, such as a missing class or denied access, is caught and defaultValue is
     * returned.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[]{String.class, String.class});
            // get is static, so the receiver argument is ignored; the second argument is the
            // platform's own default, not defaultValue.
            value = (String)get.invoke(c, new Object[]{key, ""});
        } catch (Exception e) {
            SuningLog.d("getSystemProperty", "key = " + key + ", error = " + e.getMessage());
        }

        SuningLog.d("getSystemProperty", key + " = " + value);
        return value;
    }

    /**
     * Only the first line is examined. Lowercasing with Locale.US keeps the match independent of
     * the device locale, so "Processor : AArch64 Processor" matches "arch64".
     */
    private static boolean isCPUInfo64() {
        File fileCPUInfo = new File(PROC_CPU_INFO_PATH);
        if (fileCPUInfo.exists()) {
            FileInputStream fileInputStreamCPUInfo = null;
            BufferedReader bufferedReader = null;
            try {
                fileInputStreamCPUInfo = new FileInputStream(fileCPUInfo);
                bufferedReader = new BufferedReader(new InputStreamReader(fileInputStreamCPUInfo), 512);
                String line = bufferedReader.readLine();
                if (line != null && line.length() > 0 && line.toLowerCase(Locale.US).contains("arch64")) {
                    SuningLog.d("###############isCPUInfo64()", "/proc/cpuinfo contains is arch64");
                    return true;
                }

                SuningLog.d("###############isCPUInfo64()", "/proc/cpuinfo is not arch64");
            } catch (Throwable t) {
                SuningLog.d("###############isCPUInfo64()", "read /proc/cpuinfo error = " + t.toString());
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (Exception e) {
                    SuningLog.e("CpuUtil isCPUInfo64", e);
                }

                try {
                    if (fileInputStreamCPUInfo != null) {
                        fileInputStreamCPUInfo.close();
                    }
                } catch (Exception e) {
                    SuningLog.e("CpuUtil isCPUInfo64", e);
                }

            }
        }

        return false;
    }

    /**
     * Checks the 32-bit library directory first, then the 64-bit one; either file showing ELF
     * class 2 gives true, while missing or unreadable files fall through to false.
     */
    private static boolean isLibc64() {
        File fileSystemLibC64 = new File(SYSTEM_LIB_C_PATH);
        byte[] data;
        if (fileSystemLibC64.exists()) {
            data = readELFHeadrIndentArray(fileSystemLibC64);
            // The null check covers unreadable or truncated files, because readELFHeadrIndentArray
            // returns null for them instead of a partial array.
            if (data != null && data[EI_CLASS] == ELFCLASS64) {
                SuningLog.d("###############isLibc64()", "/system/lib/libc.so is 64bit");
                return true;
            }
        }

        File fileSystemLibC32 = new File(SYSTEM_LIB_C_PATH_64);
        if (fileSystemLibC32.exists()) {
            data = readELFHeadrIndentArray(fileSystemLibC32);
            if (data != null && data[EI_CLASS] == ELFCLASS64) {
                SuningLog.d("###############isLibc64()", "/system/lib64/libc.so is 64bit");
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first 16 bytes of file, the ELF e_ident block. It returns null when file is null
     * or absent, when the single read yields fewer than 16 bytes, or on any Throwable.
     */
    private static byte[] readELFHeadrIndentArray(File file) {
        byte[] data = null;
        FileInputStream fileInputStream = null;

        byte[] result;
        try {
            if (file != null && file.exists()) {
                fileInputStream = new FileInputStream(file);
                data = new byte[16];
                int length = fileInputStream.read(data, 0, data.length);
                // One read call may deliver fewer bytes than requested; such a short read is
                // treated as failure, not retried.
                if (length != data.length) {
                    SuningLog.e("readELFHeadrIndentArray", "Error: e_indent lenght should be " + data.length + ", but actual is " + length);
                    result = null;
                    return result;
                }

                result = data;
                return result;
            }

            result = null;
        } catch (Throwable t) {
            SuningLog.e("readELFHeadrIndentArray", "Error:" + t.toString());
            data = null;
            return data;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                SuningLog.e("CpuUtil isCPUInfo64", e);
            }

        }

        return result;
    }
}
