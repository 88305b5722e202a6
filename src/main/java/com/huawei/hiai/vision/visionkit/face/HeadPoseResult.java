package com.huawei.hiai.vision.visionkit.face;

import com.google.gson.annotations.SerializedName;

/**
 * Both fields default to 0 when their JSON keys are absent, so a missing head pose reads the same
 * as a reported 0.
 */
public class HeadPoseResult {
    /**
     * The class {@code HeadPoseResult} describes the head pose detection result of the vision service
     */

    @SerializedName("headpose")
    private int headpose = 0;

    @SerializedName("confidence")
    private float confidence = 0;

    /**
     * Getter method of headpose
     *
     * @return headpose int
     */
    public int getHeadpose() {
        return headpose;
    }

    /**
     * Set method of headpose.
     *
     * @param headpose int
     */
    public void setHeadpose(int headpose) {
        this.headpose = headpose;
    }

    /**
     * Getter method of confidence
     *
     * @return confidence float
     */
    public float getConfidence() {
        return confidence;
    }

    /**
     * Set method of confidence
     *
     * @param confidence float
     */
    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }


}
