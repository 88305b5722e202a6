/*
 * Reads Java properties files into two configuration holders, one for recognition confidence and
 * domain lists and one for speech and logging options. Each parser starts from built-in defaults
 * and overrides only the keys it recognizes, and it ignores every other key. Any parse or I/O
 * failure is logged and makes the parser return null instead of a partial config.
 */
package com.tencent.ai.sdk.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 用于解析配置文件
 */
public class CfgParser {


    /**
     * 解析tsr配置
     */
    public static TsrConfig parseTsrConfig(String filePath) {
        Properties pps = new Properties();
        InputStream in = null;
        try {
            ArrayList<String> pre_off_used_domains = new ArrayList<String>();
            ArrayList<String> pre_on_used_domains = new ArrayList<String>();
            in = new BufferedInputStream(new FileInputStream(filePath));
            pps.load(in);
            // Properties keeps the last value for a key that repeats, so each key is visited once.
            Enumeration enum1 = pps.propertyNames();

            // These defaults are used when the file omits a key: maxConfidence 0.7 and
            // minConfidence 0.3.
            double maxConfidence = 0.7;
            double minConfidence = 0.3;
            while (enum1.hasMoreElements()) {
                String key = (String) enum1.nextElement();
                if ("maxConfidence".equals(key)) {
                    // A value that is not a number throws NumberFormatException, which the catch
                    // turns into a null return for the whole config.
                    maxConfidence = Double.parseDouble(pps.getProperty(key));
                } else if ("minConfidence".equals(key)) {
                    minConfidence = Double.parseDouble(pps.getProperty(key));
                } else if ("pre_off_used_domains".equals(key)) {
                    String str = pps.getProperty(key);
                    // Example: "a,,b" adds [a, b]. Spaces are kept, so "a, b" adds "a" and " b".
                    ArrayList<String> arrayList = splitCommaList(str);
                    pre_off_used_domains.addAll(arrayList);
                } else if ("pre_on_used_domains".equals(key)) {
                    String str = pps.getProperty(key);
                    ArrayList<String> arrayList = splitCommaList(str);
                    pre_on_used_domains.addAll(arrayList);
                }
            }
            return new TsrConfig(maxConfidence, minConfidence, pre_off_used_domains, pre_on_used_domains);
        } catch (Exception e) {
            LogUtils.e("CFGParseHelper", "loadTsrConfig", e);
            return null;
        }

    }

    /**
     * The defaults are silentTime 500, silentTimeout 10000, userLocalVad 0 and false for every
     * flag. The method catches Throwable, so errors as well as exceptions yield null.
     */
    public static SpeechConfig parseSpeechConfig(String filePath) {
        Properties pps = new Properties();
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(filePath));
            pps.load(in);
            Enumeration enum1 = pps.propertyNames();
            boolean saveSpeech = false;
            boolean logTimeFomat = false;
            int userlacalVad = 0;
            int silentimeout = 10000;
            int silenctime = 500;
            boolean forceLog = false;
            boolean displayLog = false;

            while (enum1.hasMoreElements()) {
                String key = (String) enum1.nextElement();
                if ("saveSpeech".equals(key)) {
                    saveSpeech = Boolean.parseBoolean(pps.getProperty(key));
                } else if ("logTimeFomat".equals(key)) {
                    logTimeFomat = Boolean.parseBoolean(pps.getProperty(key));
                } else if ("userLocalVad".equals(key)) {
                    // The flag is stored as an int: "true" in any letter case gives 1, and any
                    // other text gives 0.
                    userlacalVad = Boolean.parseBoolean(pps.getProperty(key))  ? 1 : 0;
                } else if ("silentTime".equals(key)) { // 静音时长
                    // Integer.parseInt rejects a value such as "500ms", so the method returns
                    // null.
                    silenctime = Integer.parseInt(pps.getProperty(key));
                } else if ("silentTimeout".equals(key)) { // 静音超时时长
                    silentimeout = Integer.parseInt(pps.getProperty(key));
                } else if ("forceLog".equals(key)) { // 是否强制输出日志
                    forceLog = Boolean.parseBoolean(pps.getProperty(key));
                } else if ("displayLog".equals(key)) { // 是否向android设备控制台打印日志
                    displayLog = Boolean.parseBoolean(pps.getProperty(key));
                }
            }
            // The constructor takes silentTime first and silentTimeout second, which differs from
            // the order of the locals.
            return new SpeechConfig(silenctime, silentimeout, saveSpeech, logTimeFomat,userlacalVad, forceLog, displayLog);
        } catch (Throwable e) {
            LogUtils.e("CFGParseHelper", "loadTsrConfig", e);
            return null;
        }

    }

    /**
     * Empty items are dropped. A null input throws inside the try and yields an empty list.
     */
    private static ArrayList<String> splitCommaList(String str) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            String[] arrayStr = str.split(",");
            for (int i = 0; i < arrayStr.length; ++i) {
                String item = arrayStr[i];
                if (!TextUtils.isEmpty(item)) {
                    list.add(item);
                }
            }
        } catch (Exception e) {
            LogUtils.e("CFGParseHelper", "parseList", e);
        }

        return list;
    }

    public static class TsrConfig {
        public final ArrayList<String> preOnUsedDomains;
        public final ArrayList<String> preOffUsedDomains;

        public final double minConfidence;
        public final double maxConfidence;

        /**
         * maxConfidence comes before minConfidence, and nothing checks that the minimum is below
         * the maximum.
         */
        public TsrConfig(double maxConfidence, double minConfidence, ArrayList<String> preOffUsedDomains,
                 ArrayList<String> preOnUsedDomains) {
            this.maxConfidence = maxConfidence;
            this.minConfidence = minConfidence;
            this.preOffUsedDomains = preOffUsedDomains;
            this.preOnUsedDomains = preOnUsedDomains;
        }
    }

    public static class SpeechConfig {
        public final boolean saveSpeech;

        public final boolean logTimeFormat;
        public final int userLocalVad;
        public final int silentTime;
        public final int silentTimeout;
        public final boolean forceLog; // 是否强制输出日志
        public final boolean displayLog; // 是否向android设备控制台打印日志

        /**
         * The savedSpeech argument is stored in saveSpeech. The order of the arguments differs
         * from the order of the fields.
         */
        public SpeechConfig(int silentTime,int silentTimeout,boolean savedSpeech, boolean logTimeFormat, int userLocalVad, boolean forceLog, boolean displayLog) {
            this.saveSpeech = savedSpeech;
            this.logTimeFormat = logTimeFormat;
            this.userLocalVad = userLocalVad;
            this.silentTime = silentTime;
            this.silentTimeout = silentTimeout;
            this.forceLog = forceLog;
            this.displayLog = displayLog;
        }
    }
}
