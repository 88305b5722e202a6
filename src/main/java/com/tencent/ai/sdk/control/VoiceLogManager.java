/*
 * Configures native voice logging and publishes the settings to listeners. init builds a log
 * directory under the app's files folder on the sd card and passes directory, level and module to
 * OfflineVoiceManager. Only when that call returns 0 does it store level and module, mark itself
 * initialized and notify each listener. Until then the getters return level 1, module 1 and a null
 * directory.
 */
package com.tencent.ai.sdk.control;

import android.content.Context;

import com.tencent.ai.sdk.tr.OfflineVoiceManager;
import com.tencent.ai.sdk.utils.EncodedFileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 语音日志管理器
 */

public class VoiceLogManager {
    private boolean initialized = false;
    private static VoiceLogManager instance;
    private int logLevel = 1;
    private int logModule = 1;
    private String logDir;
    private final ArrayList<LogConfigListener> listeners = new ArrayList<>();

    public static VoiceLogManager getInstance() {
        if (instance == null) {
            synchronized (VoiceLogManager.class) {
                if (instance == null) {
                    instance = new VoiceLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs under the list's lock, so the list cannot change mid-loop; listener return values are
     * ignored and the method always returns 0.
     */
    private int notifyListeners(String dir, int level, int module) {
        synchronized (listeners) {
            for (LogConfigListener config : listeners) {
                config.onLogConfigured(dir, level, module);
            }
        }
        return 0;
    }

    /**
     * Returns 21004 for a null context, 10103 when no sd card directory is found, otherwise the
     * native result.
     */
    public int init(final Context context, int level, int module) {
        if (context == null)
            return 21004;
        File sd = EncodedFileUtils.getSdcardDir();
        if (sd == null)
            return 10103;
        // For package com.example.app this gives <sd>/Android/data/com.example.app/files. It is
        // stored before the native call, so getLogDir reflects it even when init then fails.
        logDir = sd.getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/files";
        int ret = OfflineVoiceManager.getInstance().setLogLevel(logDir, level, module);
        if (ret != 0)
            return ret;
        logLevel = level;
        logModule = module;
        initialized = true;
        notifyListeners(logDir, logLevel, logModule);
        return 0;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public int getLogModule() {
        return logModule;
    }

    public String getLogDir() {
        return logDir;
    }

    public interface LogConfigListener {
        int onLogConfigured(String logDir, int level, int module);
    }

}
