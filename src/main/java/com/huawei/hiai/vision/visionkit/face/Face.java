package com.huawei.hiai.vision.visionkit.face;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.common.BoundingBox;

import java.util.List;

/**
 * This class defines the face detection result
 */
public class Face {

    /**
     * Gson leaves field defaults in place when a key is absent, so -1 here means no id was
     * supplied.
     */
    @SerializedName("id")
    private int mId = -1;

    @SerializedName("probability")
    private float mProbability = -1;

    /**
     * The face rect and landmarks stay null when absent from the result, so callers must check
     * before use.
     */
    @SerializedName("faceRect")
    private BoundingBox mFaceRect = null;

    @SerializedName("landmarks")
    private List<FaceLandmark> mLandmarks = null;

    /**
     * Pose angles also default to -1, so a missing angle cannot be told apart from a reported -1.
     */
    @SerializedName("yaw")
    private float mYaw = -1;

    @SerializedName("pitch")
    private float mPitch = -1;

    @SerializedName("roll")
    private float mRoll = -1;

    /**
     * Obtain id
     *
     * @return int id
     */
    public int getId() {
        return mId;
    }

    /**
     * Set id
     *
     * @param id face id
     */
    public void setId(int id) {
        this.mId = id;
    }

    /**
     * Obtain probability.
     *
     * @return float probability
     */
    public float getProbability() {
        return mProbability;
    }

    /**
     * Set probability of the face detection
     *
     * @param probability face prob
     */
    public void setProbability(float probability) {
        this.mProbability = probability;
    }

    /**
     * Obtain the face rect
     *
     * @return face rect
     */
    public BoundingBox getFaceRect() {
        return mFaceRect;
    }


    /**
     * Set bounding box
     *
     * @param box faceRect
     */
    public void setFaceRect(BoundingBox box) {
        this.mFaceRect = box;
    }

    /**
     * Obtain the face landmarks
     *
     * @return FaceLandmark list
     *
     */
    public List<FaceLandmark> getLandmarks() {
        return mLandmarks;
    }


    /**
     * This method is used to set face landmarks
     * @param landmarks FaceLandmark list
     */
    public void setLandmarks(List<FaceLandmark> landmarks) {
        // The given list is stored by reference, and null is accepted.
        this.mLandmarks = landmarks;
    }

    /**
     * This method is to get yaw
     * @return yaw
     */
    public float getYaw() {
        return mYaw;
    }

    /**
     * This method is used to set yaw
     * @param yaw yaw
     */
    public void setYaw(float yaw) {
        this.mYaw = yaw;
    }

    /**
     * This method is to get pitch
     * @return pitch
     */
    public float getPitch() {
        return mPitch;
    }

    /**
     * This method is used to set pitch
     * @param pitch pitch
     */
    public void setPitch(float pitch) {
        this.mPitch = pitch;
    }

    /**
     * This method is to get roll
     * @return roll
     */
    public float getRoll() {
        return mRoll;
    }

    /**
     * This method is used to set roll
     * @param roll roll
     */
    public void setRoll(float roll) {
        this.mRoll = roll;
    }

}
