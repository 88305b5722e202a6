package com.huawei.hiai.vision.visionkit.face;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.common.BoundingBox;

/**
 * The class {@code FaceCompareResult} describes the face compare result of two face
 */
public class FaceCompareResult {
    /**
     * The JSON keys "faceRect1" and "faceRect2" hold the first and second face boxes. Both stay
     * null until set or read.
     */
    @SerializedName("faceRect1")
    private BoundingBox mFaceRect1;

    @SerializedName("faceRect2")
    private BoundingBox mFaceRect2;

    /**
     * Defaults to false when neither a constructor argument nor the JSON key sets it.
     */
    @SerializedName("isSamePerson")
    private boolean isSamePerson;

    /**
     * Defaults to 0, including when the one-argument constructor is used.
     */
    @SerializedName("score")
    private float mScore;

    /**
     * This is the default constructor.
     */
    public FaceCompareResult() {

    }

    /**
     * This constructor that set isSamePerson value.
     * @param isSamePerson judgement value
     */
    public FaceCompareResult(boolean isSamePerson) {
        // Only the flag is set here; the score stays 0 and both rects stay null.
        this.isSamePerson = isSamePerson;

    }

    /**
     * This constructor that set isSamePerson and score.
     * @param isSamePerson judgement value
     * @param score  face compare score
     */
    public FaceCompareResult(boolean isSamePerson,float score) {
        this.isSamePerson = isSamePerson;
        this.mScore = score;

    }

    /**
     * This method is used to set the face compare score. Default value:0
     * @param score face compare score
     */
    public void setSocre(float score) {
        this.mScore = score;
    }

    /**
     * This method is to get the face compare score. Default value:0
     * @return face compare score
     */
    public float getSocre() {
        return mScore;
    }

    /**
     * This method is used to set the judgement value. Default value:false
     * @param isSamePerson judgement value
     */
    public void setSamePerson(boolean isSamePerson) {
        this.isSamePerson = isSamePerson;
    }

    /**
     * This method is to get the judgement value.
     * @return judgement value
     */
    public boolean isSamePerson() {
        return isSamePerson;
    }

    /**
     * This method is used to set the second face bounding box.
     * @param rect face bounding box
     */
    public void setFaceRect2(BoundingBox rect) {
        this.mFaceRect2 = rect;
    }

    /**
     * This method is to get the second face bounding box.
     * @return the second face bounding box
     */
    public BoundingBox getFaceRect2() {
        return mFaceRect2;
    }

    /**
     * This method is used to set the first face bounding box.
     * @param rect face detect bounding box
     */
    public void setFaceRect1(BoundingBox rect) {
        this.mFaceRect1 = rect;
    }

    /**
     * This method is to get the first face bounding box.
     * @return the first face bounding box
     */
    public BoundingBox getFaceRect1() {
        return mFaceRect1;
    }

}
