/*
 * Defines the base log record: the device and context fields common to every log, built into a
 * fresh key-value map and then into a JSON string, with subclasses extending getLogMap to add
 * their own fields. The nested Filter reads a sampling rule JSON once, at construction, into
 * version, level, member, page, duration and daily size settings. It also keeps two mutable flags,
 * member hit and over daily size, which callers refresh through updateMemberId and
 * setDayUploadedSize. Its filter method rejects only null; the other settings are exposed for
 * callers to check.
 */
package com.mivaro.service.ebuy.service.statistics.custom;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义日志
 *
 */
public class CustomLog {

    /** 日志类型 */
    public static final int TYPE_UNKNOWN = -1;
    /**
     * Type codes stored in logType and compared with the logType value of a sampling rule.
     */
    public static final int TYPE_HTTP = 1;
    public static final int TYPE_LOCAL = 2;

    /**
     * Map keys for the common fields; subclasses write their own keys into the same map.
     */
    private static final String KEY_LOG_TYPE = "logType";

    private static final String KEY_MODULE_ID = "moduleId";

    private static final String KEY_AVAILABLE_MEMORY = "availableMemory";

    private static final String KEY_NETWORK_TYPE = "networkType";

    private static final String KEY_SIGNAL_STRENGTH = "signalStrength";

    private static final String KEY_LOG_TIME = "logTime";

    private static final String KEY_DESCRIPTION = "description";

    /** 日志类型 */
    private int logType;
    /** 页面标识 */
    private String moduleId;
    /** 设备可用内存，单位:byte */
    private long availableMemory;
    /** 网络类型，如wifi */
    private String networkType;
    /** 信号强度，单位：dbm */
    private int signalStrength;
    /** 记录时间，字符串形式，便于阅读 */
    private String logTime;
    /** 日志描述 */
    private String description;

    public CustomLog() {
        super();
        // The type stays unknown until a subclass constructor or setLogType changes it.
        this.setLogType(TYPE_UNKNOWN);
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    protected int getLogType() {
        return this.logType;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    protected String getModuleId() {
        return this.moduleId;
    }

    public void setAvailableMemory(long availableMemory) {
        this.availableMemory = availableMemory;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setLogTime(String time) {
        this.logTime = time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, Object> getLogMap() {
        // A new HashMap is built on each call, so a subclass can add entries without side effects;
        // key order in the output is not fixed.
        Map<String, Object> logMap = new HashMap<String, Object>();

        logMap.put(KEY_LOG_TYPE, this.logType);
        logMap.put(KEY_MODULE_ID, this.moduleId);
        logMap.put(KEY_AVAILABLE_MEMORY, this.availableMemory);
        logMap.put(KEY_NETWORK_TYPE, this.networkType);
        logMap.put(KEY_SIGNAL_STRENGTH, this.signalStrength);
        logMap.put(KEY_LOG_TIME, this.logTime);
        logMap.put(KEY_DESCRIPTION, this.description);

        return logMap;
    }

    public String getLogJSONString() {
        // Returns an empty string, never null, when the map is empty or building the JSON fails.
        String json = "";
        Map<String, Object> dat = this.getLogMap();
        if (dat != null && !dat.isEmpty()) {
            try {
                JSONObject obj = new JSONObject();
                for (Map.Entry<String, Object> entry : dat.entrySet()) {
                    // putOpt skips entries whose value is null, so unset string fields such as
                    // moduleId are left out of the JSON instead of being written as null.
                    obj.putOpt(entry.getKey(), entry.getValue());
                }
                json = obj.toString();
            } catch (JSONException e) {
                json = "";
            }
        }
        return json;
    }

    /**
     * 日志过滤器，根据规则中设定的 ：版本号、日志类型、一次性上传的级别。等条件，过滤日志
     */
    public static class Filter {

        /**
         * Keys read from the sampling rule JSON; they are separate from the outer class keys,
         * although some names are the same.
         */
        private static final String KEY_LOG_TYPE = "logType";

        private static final String KEY_APP_VERSION = "appVersion";

        private static final String KEY_UPLOAD_LEVEL = "uploadLevel";

        private static final String KEY_MEMBER_IDS = "memberIds";

        private static final String KEY_MODULE_ID = "moduleId";

        private static final String KEY_UPLOAD_DURATION = "uploadDuration";

        private static final String KEY_MAX_DAY_SIZE = "maxDaySize";

        /** 日志类型 */
        public final int logType;
        /** 日志版本必须命中的版本号，版本号为空表示任何版本都命中 */
        public final boolean appVersionHit;
        /** 日志上传级别，0：标准日志，1：紧急日志 */
        public final int uploadLevel;
        /** 会员ID 命中的会员，可以为空表示，任何用户都命中 */
        private final String[] memberIdArr;
        /** 是否命中该用户 */
        private boolean memberIdHit;
        /** 指定页面，可以为空表示任何页面通过 */
        public final String moduleId;
        /** 日志上传持续时间 单位：毫秒 最少2分钟 */
        public final long uploadDuration;
        /** 当日最大上传，单位：MB */
        public final double maxDaySize;
        /** 当日上传量大于 maxDaySize */
        private boolean isOverMaxSize;

        public Filter(JSONObject json, String appVersion) {
            super();
            this.logType = json.optInt(KEY_LOG_TYPE, TYPE_UNKNOWN);
            // The version is compared once, against the appVersion passed in; a missing or empty
            // rule version matches any app version.
            String jsonAppVersion = json.optString(KEY_APP_VERSION, "");
            if (TextUtils.isEmpty(jsonAppVersion)) {
                this.appVersionHit = true;
            } else {
                this.appVersionHit = jsonAppVersion.equals(appVersion);
            }
            this.uploadLevel = json.optInt(KEY_UPLOAD_LEVEL, 0);
            String jsonMemberIds = json.optString(KEY_MEMBER_IDS, "");
            if (TextUtils.isEmpty(jsonMemberIds)) {
                this.memberIdArr = new String[0];
            } else {
                // The split does not trim, so a rule value "a, b" stores " b", which will not
                // match the member id "b".
                this.memberIdArr = jsonMemberIds.split(",");
            }
            this.moduleId = json.optString(KEY_MODULE_ID, "");
            // Defaults to two minutes and is raised to that floor: a rule value of 60000 becomes
            // 120000, while 300000 is kept.
            long duration = json.optLong(KEY_UPLOAD_DURATION, 2 * 60 * 1000);
            duration = duration >= 2 * 60 * 1000 ? duration : 2 * 60 * 1000;
            this.uploadDuration = duration;
            // The daily limit is in megabytes and defaults to 5.
            this.maxDaySize = json.optDouble(KEY_MAX_DAY_SIZE, 5);
        }

        public boolean isUrgent() {
            // Only level 1 counts as urgent; the default 0 and any other value are standard.
            return this.uploadLevel == 1;
        }

        public void updateMemberId(String memberId) {
            // With no listed members every id hits, null included; otherwise only an exact,
            // case-sensitive match hits.
            if (this.memberIdArr == null || this.memberIdArr.length == 0) {
                this.memberIdHit = true;
            } else {
                boolean hit = false;
                for (int i = 0; i < this.memberIdArr.length; i++) {
                    // equals is called on the stored id, so a null memberId simply misses instead
                    // of throwing.
                    if (this.memberIdArr[i].equals(memberId)) {
                        hit = true;
                        break;
                    }
                }
                this.memberIdHit = hit;
            }
        }

        public boolean isMemberIdHit() {
            return this.memberIdHit;
        }

        public boolean isOverMaxSize() {
            return isOverMaxSize;
        }

        public void setDayUploadedSize(long lengthByte) {
            // The limit is converted from megabytes to bytes: with maxDaySize 5 the bound is 5 *
            // 1024 * 1024 = 5242880, so 5242880 bytes is not over and 5242881 is.
            isOverMaxSize = lengthByte > maxDaySize * 1024 * 1024;
            SuningLog.d("CustomLogger", "isOverMaxSize : " + isOverMaxSize);
        }

        public boolean filter(CustomLog log) {
            // The base filter only rejects null; version, member, page and size checks are not
            // applied here.
            if (log == null) {
                return false;
            }
            return true;
        }
    }

}
