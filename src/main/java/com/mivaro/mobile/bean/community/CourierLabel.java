/*
 * Holds a courier evaluation label's name and the number of times it was selected, both as strings
 * that can be set after construction.
 */
package com.mivaro.mobile.bean.community;

import java.io.Serializable;

/**
 *          骑士标签
 */
public class CourierLabel implements Serializable {
    public CourierLabel(){}

    /**
     * Package-private so parsing code in this package can build labels directly; of its four
     * arguments, only the name and the use count are kept.
     */
    CourierLabel(String labelName, String useCount, int labelId, String labelScoreType) {
        this.labelName = labelName;
        this.useCount = useCount;
    }

    /** 标签名 */
    private String labelName;
    /** 标签被选数 */
    private String useCount;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getUseCount() {
        return useCount;
    }

    public void setUseCount(String useCount) {
        this.useCount = useCount;
    }
}
