package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/**
 * A node in the push category tree. parent and parentId are separate fields, and setting one does
 * not update the other.
 */
public class PushCategoryInfoEntity implements Serializable {

    private String categoryCode;
    private String description;
    private String headImage;
    private int isLeaf;
    private String name;
    /**
     * Serializing this object also writes the parent it references, that parent's parent, and so
     * on up the chain.
     */
    private PushCategoryInfoEntity parent;
    private String parentId;
    /**
     * The int fields (isLeaf, showNum, showUp, level, silentStatus) are 0 until set.
     */
    private int showNum;
    private int showUp;
    private MsgBlockEntity blockEntity;
    private int level;
    private int silentStatus;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(int isLeaf) {
        this.isLeaf = isLeaf;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PushCategoryInfoEntity getParent() {
        return parent;
    }

    public void setParent(PushCategoryInfoEntity parent) {
        this.parent = parent;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public int getShowUp() {
        return showUp;
    }

    public void setShowUp(int showUp) {
        this.showUp = showUp;
    }

    public MsgBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public void setBlockEntity(MsgBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSilentStatus() {
        return silentStatus;
    }

    public void setSilentStatus(int silentStatus) {
        this.silentStatus = silentStatus;
    }
}
