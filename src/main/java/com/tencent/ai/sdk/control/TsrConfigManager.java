/*
 * Holds speech-recognition tuning values and can override some of them from a config file on
 * external storage. loadConfig uses a volatile flag with double-checked locking on the class, so
 * the file is parsed at most once per process even when several threads call it. If the parser
 * returns null, the defaults stay and loading is still marked done. Besides its own fields,
 * loading pushes save-speech and log-time-format options to SpeechManager and log switches to
 * LogUtils.
 */
package com.tencent.ai.sdk.control;

import android.os.Environment;

import com.tencent.ai.sdk.settings.CommonConfig;
import com.tencent.ai.sdk.settings.VoiceConfig;
import com.tencent.ai.sdk.utils.CfgParser;
import com.tencent.ai.sdk.utils.LogUtils;

/**
 * TencentTSR的部分配置参数
 */
public class TsrConfigManager {
    private static TsrConfigManager instance;
    private static final String configPath = Environment.getExternalStorageDirectory() + "/tencent/config";

    private int bufferSize;
    private int dataMode;
    private int timeout;
    private boolean ignoreWakeup;
    private volatile boolean configLoaded = false;

    public static TsrConfigManager getInstance() {
        if (instance == null) {
            synchronized (TsrConfigManager.class) {
                if (instance == null) {
                    instance = new TsrConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so extra instances can be built that do not share the singleton's loaded values.
     * Defaults are a buffer size of 500 and a timeout of 10000.
     */
    public TsrConfigManager() {
        bufferSize = 500;
        dataMode = 0;
        timeout = 10000;
        ignoreWakeup = false;
    }

    public void loadConfig() {
        if (configLoaded)
            return;
        synchronized (TsrConfigManager.class) {
            if (configLoaded)
                return;
            // For example, with external storage at /sdcard the file read is
            // /sdcard/tencent/config/tsr_conf.cfg.
            CfgParser.SpeechConfig config = CfgParser.parseSpeechConfig(configPath + "/tsr_conf.cfg");
            if (config != null) {
                // The buffer size comes from the parsed silentTime value and the timeout from
                // silentTimeout.
                bufferSize = config.silentTime;
                timeout = config.silentTimeout;
                SpeechManager.getInstance().aisdkSetConfig(VoiceConfig.AISDK_CONFIG_VOICE_ONLINE_SAVE_SPEECH, config.saveSpeech ? "1" : "0");
                // A true logTimeFormat is sent as "2" and false as "1".
                SpeechManager.getInstance().aisdkSetConfig(CommonConfig.AISDK_CONFIG_LOG_TIME_FORMAT, config.logTimeFormat ? "2" : "1");
                dataMode = config.userLocalVad;
                // These values go to LogUtils. The ignoreWakeup field of this class is not changed
                // by loading.
                LogUtils.setDisplayLog(config.displayLog);
                LogUtils.setForceLog(config.forceLog);
            }
            // Set even when parsing failed, so a file added later is not read during the rest of
            // the process.
            configLoaded = true;
        }
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isIgnoreWakeup() {
        return ignoreWakeup;
    }

    public void setIgnoreWakeup(boolean ignoreWakeup) {
        this.ignoreWakeup = ignoreWakeup;
    }
}
