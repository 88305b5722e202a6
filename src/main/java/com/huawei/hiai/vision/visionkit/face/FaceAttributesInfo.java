package com.huawei.hiai.vision.visionkit.face;

import com.google.gson.annotations.SerializedName;

/**
 * The class {@code FaceAttributesInfo} describes the attributes of face recognition
 */
public class FaceAttributesInfo {

    /**
     * Read from the JSON key "sex" as whatever string the service sends. It stays null when the
     * key is absent.
     */
    @SerializedName("sex")
    private String mSex;

    /**
     * Get sex column
     *
     * @return mSex
     */
    public String getSex() {
        return mSex;
    }

    /**
     * Set sex column
     *
     * @param sex value of the face sex column to be set
     */
    public void setSex(String sex) {
        this.mSex = sex;
    }
}
