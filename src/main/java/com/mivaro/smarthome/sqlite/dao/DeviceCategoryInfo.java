/*
 * Plain bean for one device-category row: a category String, three separate script Strings, and a
 * boxed time of their last update. It neither parses nor checks the scripts.
 */
package com.mivaro.smarthome.sqlite.dao;

/**
 * 品类表
 */

public class DeviceCategoryInfo {
    private Long id;
    private String deviceCategory;
    private String tempScript;
    private String pmScript;
    private String mcScript;
    /**
     * Boxed Long, so a row that never recorded an update time reads back as null rather than 0;
     * unboxing it without a check throws NullPointerException.
     */
    private Long scriptUpdateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getTempScript() {
        return tempScript;
    }

    public void setTempScript(String tempScript) {
        this.tempScript = tempScript;
    }

    public String getPmScript() {
        return pmScript;
    }

    public void setPmScript(String pmScript) {
        this.pmScript = pmScript;
    }

    public String getMcScript() {
        return mcScript;
    }

    public void setMcScript(String mcScript) {
        this.mcScript = mcScript;
    }

    public Long getScriptUpdateTime() {
        return scriptUpdateTime;
    }

    public void setScriptUpdateTime(Long scriptUpdateTime) {
        this.scriptUpdateTime = scriptUpdateTime;
    }
}
