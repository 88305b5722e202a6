/*
 * Describes one log file queued for upload: its time label, source path, optional zip path and
 * package info, plus three behaviour flags. toString and toJsonWithZip serialise it to a JSON
 * string and fromJson rebuilds it. The two writers differ only in that toJsonWithZip also writes
 * logZipPath. The five-argument constructor leaves the zip path and package info null, so
 * setLogZipPath and setPackageInfo are expected to run before the zip-aware form is written. A
 * JSON round trip is not exact: org.json's put drops a key whose value is null, and optString
 * returns "" for a missing key, so a null path or package info comes back as "".
 */
package com.mivaro.statistics.beans;

import android.text.TextUtils;

import com.mivaro.statistics.tools.StatisticsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * LogFileData
 * <p>
 * 需要上传的文件数据结构对象
 */
public final class LogFileData {
    /**
     * 需要上传的文件对应的日志时间格式
     */
    private String logTime;
    /**
     * 需要上传的日志文件绝对路径
     */
    private String logPath;
    /**
     * 需要上传的日志文件压缩包路径
     */
    private String logZipPath;
    /**
     * 需要上传的文件对应的应用包信息
     */
    private String packageInfo;
    /**
     * 是否立即上传
     */
    private boolean isSendImmediately;
    /**
     * 是否删除日志源文件
     */
    private boolean isDeleteLogSourceFile;
    /**
     * 是否以结构化形式进行压缩
     */
    private boolean isStructured;

    public LogFileData(String logTime, String logPath, boolean isSendImmediately, boolean isDeleteLogSourceFile, boolean isStructured) {
        this.logTime = logTime;
        this.logPath = logPath;
        // Both start null and stay so until their setters run; serialising at that point omits the
        // keys.
        this.logZipPath = null;
        this.packageInfo = null;
        this.isSendImmediately = isSendImmediately;
        this.isDeleteLogSourceFile = isDeleteLogSourceFile;
        this.isStructured = isStructured;
    }

    /**
     * Used by fromJson, which assigns the fields directly; until then strings are null and flags
     * false.
     */
    public LogFileData() {

    }

    public String getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(String packageInfo) {
        this.packageInfo = packageInfo;
    }

    public String getLogPath() {
        return this.logPath;
    }

    public boolean isSendImmediately() {
        return isSendImmediately;
    }

    public boolean isDeleteLogSourceFile() {
        return isDeleteLogSourceFile;
    }

    /**
     * @return 将LogFileData对象转换为JSONObject格式的String
     */
    @Override
    public String toString() {
        // The plain form leaves out logZipPath, so a record parsed back from it ends up with
        // logZipPath "".
        JSONObject jsonLogFileData = new JSONObject();
        try {
            jsonLogFileData.put("logTime", this.logTime);
            jsonLogFileData.put("logPath", this.logPath);
            jsonLogFileData.put("packageInfo", this.packageInfo);
            jsonLogFileData.put("isSendImmediately", this.isSendImmediately);
            jsonLogFileData.put("isDeleteLogSourceFile", this.isDeleteLogSourceFile);
            jsonLogFileData.put("isStructured", this.isStructured);
        } catch (JSONException e) {
            // On failure the error is only logged, and whatever keys were already added are still
            // serialised and returned.
            StatisticsLog.logErrorWithStack("Bean2Json LogFileData error:", e);
        }
        String strLogFileData = jsonLogFileData.toString();
        // Every serialisation writes the whole JSON to the debug log.
        StatisticsLog.logDebugMessage("Bean2Json LogFileData:" + strLogFileData);
        return strLogFileData;
    }

    /**
     * @return 将LogFileData对象转换为含logZipPath字段的JSONObject格式的String
     */
    public String toJsonWithZip() {
        JSONObject jsonLogFileData = new JSONObject();
        try {
            jsonLogFileData.put("logTime", this.logTime);
            jsonLogFileData.put("logPath", this.logPath);
            jsonLogFileData.put("packageInfo", this.packageInfo);
            jsonLogFileData.put("isSendImmediately", this.isSendImmediately);
            jsonLogFileData.put("isDeleteLogSourceFile", this.isDeleteLogSourceFile);
            jsonLogFileData.put("isStructured", this.isStructured);
            // This is the only writer of logZipPath; use this form when the zip path must survive
            // storage.
            jsonLogFileData.put("logZipPath", this.logZipPath);
        } catch (JSONException e) {
            StatisticsLog.logErrorWithStack("Bean2Json LogFileData error:", e);
        }
        String strLogFileData = jsonLogFileData.toString();
        StatisticsLog.logDebugMessage("Bean2Json LogFileData:" + strLogFileData);
        return strLogFileData;
    }

    /**
     * @param strLogFileDO JSON string
     * @return 将JSONObject格式的String转换为LogFileData对象
     */
    public static LogFileData fromJson(String strLogFileDO) {
        LogFileData logFileData = null;
        // Null or empty input returns null without logging.
        if (!TextUtils.isEmpty(strLogFileDO)) {
            StatisticsLog.logDebugMessage("parser2Bean LogFileData:" + strLogFileDO);
            try {
                // Malformed JSON throws here, before logFileData is assigned, so the method logs
                // the error and returns null.
                JSONObject jsnoLogFileData = new JSONObject(strLogFileDO);
                logFileData = new LogFileData();
                // optString and optBoolean never throw on a missing key: {"logPath":"/a.log"}
                // yields logPath "/a.log", logTime "" and every flag false.
                logFileData.logTime = jsnoLogFileData.optString("logTime");
                logFileData.logPath = jsnoLogFileData.optString("logPath");
                logFileData.packageInfo = jsnoLogFileData.optString("packageInfo");
                logFileData.isSendImmediately = jsnoLogFileData.optBoolean("isSendImmediately");
                logFileData.isDeleteLogSourceFile = jsnoLogFileData.optBoolean("isDeleteLogSourceFile");
                logFileData.isStructured = jsnoLogFileData.optBoolean("isStructured");
                // Read even from JSON made by toString, where the key is absent, so the result is
                // "" rather than null.
                logFileData.logZipPath = jsnoLogFileData.optString("logZipPath");
            } catch (JSONException e) {
                StatisticsLog.logErrorWithStack("解析uploadLogInfo json成LogFileData对像出错.", e);
            }
        }
        return logFileData;
    }

    // the compressed file path
    public String getLogZipPath() {
        return logZipPath;
    }

    public void setLogZipPath(String logZipPath) {
        this.logZipPath = logZipPath;
    }

}
