/*
 * One database row of the upload store: the record type, the JSON of a BizData and of its SysData,
 * an upload status and the row id.
 */
package com.mivaro.sastatistics.tools.upload;

public class UploadLog {
    private long id;
    //日志type
    private int logType;
    /**
     * New logs start with status 0, while selectFailedBatch only keeps rows whose status is 1.
     */
    private int uploadStatus = 0;
    private String bizContent;
    private String sysDataJson;

    public UploadLog() {}

    /**
     * id stays 0 here; insertBatch reads it back after the database insert.
     */
    public UploadLog(int logType, String bizContent, String sysDataJson) {
        this.logType = logType;
        this.bizContent = bizContent;
        this.sysDataJson = sysDataJson;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public String getBizContent() {
        return bizContent;
    }

    public void setBizContent(String bizContent) {
        this.bizContent = bizContent;
    }

    public String getSysDataJson() {
        return sysDataJson;
    }

    public void setSysDataJson(String sysDataJson) {
        this.sysDataJson = sysDataJson;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * Leaves out sysDataJson and id, giving a short summary of type and content.
     */
    public String describe() {
        StringBuffer sb = new StringBuffer();
        sb.append("logType=").append(logType).append(",")
                .append("logBizContent=").append(bizContent);
        return sb.toString();
    }
}
