package com.huawei.hiai.vision.visionkit.face;

import com.google.gson.annotations.SerializedName;

/**
 * Face Configuration
 */
public class FaceConfiguration {
    /**
     * Stored under the JSON key "typeList", holding this single int. It stays 0 unless set.
     */
    @SerializedName("typeList")
    private int mMaxFaceNum = 0;

    /**
     * This method is to get maximum face number which can be detected for the image frame. Default value:0
     * @return max face number
     */
    public int getMaxFaceNum() {
        return mMaxFaceNum;
    }

    /**
     * This method is used to set maximum face number which can be detected for the image frame. Default value:0
     * @param num max face number
     */
    public void setMaxFaceNum(int num) {
        this.mMaxFaceNum = num;
    }
}
