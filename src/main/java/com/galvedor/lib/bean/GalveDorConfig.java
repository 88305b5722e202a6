/*
 * Holds push-library settings that stay fixed once built. The nested Builder collects an app code,
 * an environment name, several feature flags, a device type and an exception callback, and build()
 * copies them into a new config whose fields have only getters. A second public constructor takes
 * just an environment string and leaves every other field at its initializer. The field
 * initializers repeat the Builder's defaults, so both construction paths start from the same
 * values. The one difference is that setEnv turns a missing or unknown name into "pre", while both
 * paths start with "xgpre".
 */
package com.galvedor.lib.bean;

import android.text.TextUtils;

import com.galvedor.lib.inter.YxDeviceType;
import com.galvedor.lib.inter.YxExceptionCallback;

/**
 * 推送配置项
 */
public class GalveDorConfig {

    private String appCode = "";
    private String envConfig = "xgpre";
    private boolean logDebug = true;
    private boolean showUmengToast = true;
    private boolean syncMeizuSwitch = true;
    private boolean supportOppoPush = false;
    private boolean supportEncrypt = false;
    private YxDeviceType deviceType = null;
    private YxExceptionCallback callback = null;

    /**
     * Copies every Builder field, so later changes to the Builder do not reach a config already
     * built. The device type and callback objects are shared references, not copies.
     */
    private GalveDorConfig(Builder builder) {
        appCode = builder.appCode;
        envConfig = builder.envConfig;
        logDebug = builder.logDebug;
        showUmengToast = builder.showUmengToast;
        syncMeizuSwitch = builder.syncMeizuSwitch;
        supportOppoPush = builder.supportOppoPush;
        supportEncrypt = builder.supportEncrypt;
        deviceType = builder.deviceType;
        callback = builder.callback;
    }

    /**
     * Skips setEnv, so the string is stored as given, including null or names that setEnv would
     * replace with "pre".
     */
    public GalveDorConfig(String envConfig) {
        this.envConfig = envConfig;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getEnvConfig() {
        return envConfig;
    }

    public boolean isShowLog() {
        return logDebug;
    }

    public boolean isShowUmengToast() {
        return showUmengToast;
    }

    public boolean isSyncMeizuSwitch() {
        return syncMeizuSwitch;
    }

    public boolean isSupportOppoPush() {
        return supportOppoPush;
    }

    public boolean isSupportEncrypt() {
        return supportEncrypt;
    }

    public YxDeviceType getDeviceType() {
        return deviceType;
    }

    public YxExceptionCallback getCallback() {
        return callback;
    }

    public static class Builder {
        private String appCode = "";
        private String envConfig = "xgpre";
        private boolean logDebug = true;
        private boolean showUmengToast = true;
        private boolean syncMeizuSwitch = true;
        private boolean supportOppoPush = false;
        private boolean supportEncrypt = false;
        private YxDeviceType deviceType = null;
        private YxExceptionCallback callback = null;

        /**
         * The app code is stored as passed, with no empty or null check, and getAppCode later
         * returns it unchanged.
         */
        public Builder(String appCode) {
            this.appCode = appCode;
        }

        /**
         * Matching is exact and case sensitive: "prd" stays "prd", but "PRD", " prd", "" or null
         * all end as "pre". If setEnv is never called, the Builder keeps its initial "xgpre".
         */
        public Builder setEnv(String env) {
            // 未知或为空时默认 pre
            if (TextUtils.isEmpty(env)) {
                this.envConfig = "pre";
            } else {
                if ("pre".equals(env)) this.envConfig = "pre";
                else if ("prd".equals(env)) this.envConfig = "prd";
                else if ("xgpre".equals(env)) this.envConfig = "xgpre";
                else if ("sit".equals(env)) this.envConfig = "sit";
                else this.envConfig = "pre";
            }
            return this;
        }

        /**
         * 默认true，是否输出日志
         */
        public Builder showLog(boolean logDebug) {
            this.logDebug = logDebug;
            return this;
        }

        /**
         * 默认true
         */
        public Builder showUmengToast(boolean showUmengToast) {
            this.showUmengToast = showUmengToast;
            return this;
        }

        /**
         * 默认true
         */
        public Builder syncMeizuSwitch(boolean syncMeizuSwitch) {
            this.syncMeizuSwitch = syncMeizuSwitch;
            return this;
        }

        /**
         * 默认false
         */
        public Builder supportOppoPush(boolean supportOppoPush) {
            this.supportOppoPush = supportOppoPush;
            return this;
        }

        /**
         * 默认false
         */
        public Builder supportEncrypt(boolean supportEncrypt) {
            this.supportEncrypt = supportEncrypt;
            return this;
        }

        public Builder setDeviceType(YxDeviceType type) {
            this.deviceType = type;
            return this;
        }

        /**
         * 设置异常回调
         */
        public Builder setExceptionCallback(YxExceptionCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call makes a new config from the Builder's current values, so one Builder can
         * produce several configs, each reflecting the settings at the time it was built.
         */
        public GalveDorConfig build() {
            return new GalveDorConfig(this);
        }
    }
}
