/*
 * Collects the model and config directories, device identifiers and acoustic language used to set
 * up the SDK. Each directory setter removes one trailing slash and, unless isFullPath is true,
 * appends a fixed default subdirectory. The getters return the resulting paths; unset values stay
 * empty strings.
 */
package com.tencent.ai.sdk.tr;

import android.support.annotation.NonNull;

import java.io.File;

public class TrParameters {

    /**
     * Default subdirectory names appended to a model root when isFullPath is false.
     */
    private static final String VAD_DEFAULT_DIR = "vad";
    private static final String VOICE_OFFLINE_DEFAULT_DIR = "mdl_vtt";
    private static final String SEMANTIC_OFFLINE_DEFAULT_DIR = "data";
    private static final String WAKEUP_DEFAULT_DIR = "keywords_model";

    String offlineVoiceResDir = "";
    String offlineSemanticResDir = "";
    String configDir = "";
    String wakeupResDir = "";
    String vadDir = "";
    String imei = "";
    String serialNum = "";
    /**
     * Stays 0 unless setAccousLang is called.
     */
    int accousLang = 0;

    /**
     * 设置在线语音识别（VAD）模型目录
     * @param str 模型目录，若isFullPath为true, str即为最终目录；否则为模型根目录，会追加vad子目录
     * @param isFullPath str是否full path
     */
    public void setOnlineVoiceResDir(@NonNull String str, boolean isFullPath) {
        // Only a single trailing slash is removed: "/sdcard/tr/" becomes "/sdcard/tr/vad", but
        // "/sdcard/tr//" becomes "/sdcard/tr//vad".
        vadDir = str.replaceFirst("/$","");
        if (!isFullPath) {
            vadDir += File.separator + VAD_DEFAULT_DIR;
        }
    }

    /**
     * 设置离线语音识别模型文件目录
     * @param str 模型目录，若isFullPath为true, str即为最终目录；否则为模型根目录，会追加mdl_vtt子目录
     * @param isFullPath str是否full path
     */
    public void setOfflineVoiceResDir(@NonNull String str, boolean isFullPath) {
        offlineVoiceResDir = str.replaceFirst("/$","");
        if (!isFullPath) {
            offlineVoiceResDir += File.separator + VOICE_OFFLINE_DEFAULT_DIR;
        }
    }

    /**
     * 设置离线语义模型文件目录
     * @param str 模型目录，若isFullPath为true, str即为最终目录；否则为模型根目录，会追加data子目录
     * @param isFullPath str是否full path
     */
    public void setOfflineSemanticResDir(@NonNull String str, boolean isFullPath) {
        offlineSemanticResDir = str.replaceFirst("/$","");
        if (!isFullPath) {
            offlineSemanticResDir += File.separator + SEMANTIC_OFFLINE_DEFAULT_DIR;
        }
    }

    /**
     * 设置语音唤醒模型文件目录
     * @param str 模型目录，若isFullPath为true, str即为最终目录；否则为模型根目录，会追加keywords_model子目录
     * @param isFullPath str是否full path
     */
    public void setWakeupResDir(@NonNull String str, boolean isFullPath) {
        wakeupResDir = str.replaceFirst("/$","");
        if (!isFullPath) {
            wakeupResDir += File.separator + WAKEUP_DEFAULT_DIR;
        }
    }

    /**
     * 获取唤醒模型路径
     */
    public String getWakeupResDir() {
        return wakeupResDir;
    }

    /**
     * 获取VAD路径
     */
    public String getVoiceOnlineDir() {
        return vadDir;
    }

    /**
     * 获取离线语音识别模型路径
     */
    public String getOfflineVoiceDir() {
        return offlineVoiceResDir;
    }

    /**
     * 获取离线语义模型路径
     */
    public String getOfflineSemanticDir() {
        return offlineSemanticResDir;
    }

    /**
     * 设置离在线配置文件目录
     * @param str 配置目录
     */
    public void setMixModeConfigDir(@NonNull String str) {
        // Unlike the model setters, no subdirectory is appended here.
        configDir = str.replaceFirst("/$","");
    }

    /**
     * Stored exactly as given, without slash trimming.
     */
    public void setImei(@NonNull String imei) {
        this.imei = imei;
    }

    public void setSerialNum(@NonNull String serialNum) {
        this.serialNum = serialNum;
    }

    public void setAccousLang(int accousLang) {
        this.accousLang = accousLang;
    }
}
