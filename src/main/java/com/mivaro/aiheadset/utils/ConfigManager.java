/*
 * Holds key/value settings read from a text file at the root of external storage, exposed through
 * a lazily created singleton. loadConfigAsync reloads the file on a new thread and clears the map
 * first. Reads from other threads may therefore see an empty or partly filled map until parsing
 * ends, and the ConcurrentHashMap keeps those concurrent reads and writes consistent. Values are
 * typed while parsing, so get() returns a Boolean, Integer or String depending on the text.
 */
package com.mivaro.aiheadset.utils;

import android.os.Environment;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 读取配置文件
 */

public class ConfigManager {

    /**
     * Resolved once when the class is initialised, so later changes to the external storage
     * location are not picked up.
     */
    private static final File configFile;
    static {
        File dir = Environment.getExternalStorageDirectory();
        String filename = "aiheadset_config.txt";
        configFile = new File(dir, filename);
    }
    private Map<String, Object> configMap = new ConcurrentHashMap<>();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, thread-safely and
     * without explicit locking.
     */
    private static class InstanceHolder {
        private static ConfigManager instance = new ConfigManager();
    }

    /**
     * 异步加载配置，配置文件必须放在sdcard根目录。 格式形如： key=value
     */
    public void loadConfigAsync() {
        new Thread(() -> loadConfig()).start();
    }

    @WorkerThread
    private void loadConfig() {
        // Clearing first means a missing file leaves no settings at all, not even ones from an
        // earlier load.
        configMap.clear();
        if (!configFile.exists()) {
            return;
        }
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(configFile));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
                    // A line is kept only if it splits into exactly two parts, so a=b=c and key=
                    // are dropped. '#' marks a comment only at the very start of a line.
                    String[] kv = line.split("=");
                    if (kv.length == 2) {
                        kv[0] = kv[0].trim();
                        kv[1] = kv[1].trim();
                        // Typing order: true or false in any case becomes a Boolean, all-digit
                        // text becomes an Integer, and anything else stays a String. For example,
                        // 99999999999 passes isDigitsOnly but overflows parseInt, so it is stored
                        // as the String; -5 is not digits-only and is also a String.
                        if ("true".equalsIgnoreCase(kv[1])) {
                            configMap.put(kv[0], true);
                            continue;
                        } else if ("false".equalsIgnoreCase(kv[1])) {
                            configMap.put(kv[0], false);
                            continue;
                        } else if (TextUtils.isDigitsOnly(kv[1])) {
                            try {
                                int value = Integer.parseInt(kv[1]);
                                configMap.put(kv[0], value);
                                continue;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        //默认是string
                        configMap.put(kv[0], kv[1]);
                    }
                }
            }
            LogUtils.info("Load config success.");
            for (String key : configMap.keySet()) {
                LogUtils.debug("[" + key + ": " + configMap.get(key) + "]");
            }
        } catch (IOException e) {
            LogUtils.error("Load config Failed. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取配置参数
     *
     * @param key 配置项
     */
    public <T> T get(String key) {
        // The cast is unchecked and T is inferred at the call site, so a wrong type fails with
        // ClassCastException where the result is assigned, not here. For example, Integer n =
        // get(key) on a true entry fails at that assignment.
        if (configMap.containsKey(key)) {
            Object value = configMap.get(key);
            if (value != null) {
                return (T) value;
            }
        }
        return null;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * A missing key gives defaultValue, but a key parsed as an Integer or String throws
     * ClassCastException from the implicit cast on the assignment to Boolean.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = get(key);
        if (value != null) {
            return value.booleanValue();
        }
        return defaultValue;
    }
}
