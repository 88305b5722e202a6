package com.mivaro.mobile.yunxin.common.bean;

import java.util.ArrayList;

import java.util.List;

import java.io.Serializable;

/**
 * Natural order is by blockSort only, and equals is not overridden. Two blocks with the same sort
 * value compare as 0, so a TreeSet or TreeMap keeps just one of them.
 */
public class MsgBlockEntity implements Serializable, Comparable<MsgBlockEntity> {

    private String blockAttr;
    private String blockFlag;
    private String blockId;
    private String blockImage;
    private String blockName;
    private int blockReadState;
    private String blockSort;
    private String blockType;
    private ArrayList<String> categoryIdList;
    private String isSub;
    private boolean hasDisplay;

    public String getBlockAttr() {
        return blockAttr;
    }

    public void setBlockAttr(String blockAttr) {
        this.blockAttr = blockAttr;
    }

    public String getBlockFlag() {
        return blockFlag;
    }

    public void setBlockFlag(String blockFlag) {
        this.blockFlag = blockFlag;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getBlockImage() {
        return blockImage;
    }

    public void setBlockImage(String blockImage) {
        this.blockImage = blockImage;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public int getBlockReadState() {
        return blockReadState;
    }

    public void setBlockReadState(int blockReadState) {
        this.blockReadState = blockReadState;
    }

    public String getBlockSort() {
        return blockSort;
    }

    public void setBlockSort(String blockSort) {
        this.blockSort = blockSort;
    }

    public String getBlockType() {
        return blockType;
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }

    public ArrayList<String> getCategoryIdList() {
        return categoryIdList;
    }

    public void setCategoryIdList(ArrayList<String> categoryIdList) {
        this.categoryIdList = categoryIdList;
    }

    public String getIsSub() {
        return isSub;
    }

    public void setIsSub(String isSub) {
        this.isSub = isSub;
    }

    public boolean isHasDisplay() {
        return hasDisplay;
    }

    public void setHasDisplay(boolean hasDisplay) {
        this.hasDisplay = hasDisplay;
    }

    /**
     * 按栏目排序值(blockSort, 数字)升序; 非数字的排在最后
     */
    @Override
    public int compareTo(MsgBlockEntity other) {
        // Numeric, not string, order: "3", "10", "x" sort as 3, 10, x. A plain string compare
        // would put "10" before "3".
        return Integer.compare(sortValue(blockSort), sortValue(other.blockSort));
    }

    /**
     * Null, blank, " 3" or any other text Integer.parseInt rejects maps to Integer.MAX_VALUE. Such
     * blocks tie with each other and with a literal "2147483647".
     */
    private static int sortValue(String sort) {
        try {
            return Integer.parseInt(sort);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
