/*
 * Plain bean for one scene tied to an account. accountInfoId is a primitive link; the other fields
 * are boxed or String columns for names, icon, timer, times, type and content. Nothing here
 * validates or parses them.
 */
package com.mivaro.smarthome.sqlite.dao;

/**
 * 场景的实体类
 */

public class SceneInfo {
    private Long id;
    /**
     * Primitive long, so a scene never linked to an account reads 0 rather than null.
     */
    private long accountInfoId;
    private String sceneId;
    private String sceneName;
    private String sceneIcon;
    private String sceneIconId;
    /**
     * The timer is kept as opaque text.
     */
    private String sceneTimer;
    /**
     * Both timestamps are boxed Longs and may be null; unboxing either into a long without a check
     * throws NullPointerException.
     */
    private Long lastModifiedTime;
    /**
     * The count is stored as text and set only through its setter; this class does not derive it
     * from any list of operations.
     */
    private String operationCount;
    private Long createTime;
    /**
     * Boxed Integer type code. Compare it with equals rather than ==, because Integer objects
     * outside the small cached range are distinct instances.
     */
    private Integer sceneType;
    private String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAccountInfoId() {
        return accountInfoId;
    }

    public void setAccountInfoId(long accountInfoId) {
        this.accountInfoId = accountInfoId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneIcon() {
        return sceneIcon;
    }

    public void setSceneIcon(String sceneIcon) {
        this.sceneIcon = sceneIcon;
    }

    public String getSceneIconId() {
        return sceneIconId;
    }

    public void setSceneIconId(String sceneIconId) {
        this.sceneIconId = sceneIconId;
    }

    public String getSceneTimer() {
        return sceneTimer;
    }

    public void setSceneTimer(String sceneTimer) {
        this.sceneTimer = sceneTimer;
    }

    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(Long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getOperationCount() {
        return operationCount;
    }

    public void setOperationCount(String operationCount) {
        this.operationCount = operationCount;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getSceneType() {
        return sceneType;
    }

    public void setSceneType(Integer sceneType) {
        this.sceneType = sceneType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
