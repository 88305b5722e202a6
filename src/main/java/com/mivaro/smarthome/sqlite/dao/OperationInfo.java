/*
 * Plain bean for one operation, linked to a scene through the primitive sceneInfoId. The command,
 * name, icon and delay are all Strings that this class never parses.
 */
package com.mivaro.smarthome.sqlite.dao;

/**
 * Row of OPERATION_INFO, registered with OperationInfoDao in SmartHomeDaoSession.
 */
public class OperationInfo {
    private Long id;
    /**
     * Primitive long, so an unset link reads 0 instead of null. It matches the type of SceneInfo's
     * Long id only after unboxing.
     */
    private long sceneInfoId;
    private String mcId;
    private String mcIcon;
    private String operationName;
    private String operationCmd;
    /**
     * Boxed, so it may be null when read back.
     */
    private Long lastModifiedTime;
    /**
     * The delay is text, so callers convert it themselves; an empty or non-numeric value passes
     * through unchanged.
     */
    private String delay;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSceneInfoId() {
        return sceneInfoId;
    }

    public void setSceneInfoId(long sceneInfoId) {
        this.sceneInfoId = sceneInfoId;
    }

    public String getMcId() {
        return mcId;
    }

    public void setMcId(String mcId) {
        this.mcId = mcId;
    }

    public String getMcIcon() {
        return mcIcon;
    }

    public void setMcIcon(String mcIcon) {
        this.mcIcon = mcIcon;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getOperationCmd() {
        return operationCmd;
    }

    public void setOperationCmd(String operationCmd) {
        this.operationCmd = operationCmd;
    }

    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(Long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }
}
