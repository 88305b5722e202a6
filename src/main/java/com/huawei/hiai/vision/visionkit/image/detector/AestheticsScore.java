package com.huawei.hiai.vision.visionkit.image.detector;

import com.google.gson.annotations.SerializedName;

/**
 * the Aesthetics judgment result.
 *
 */
public class AestheticsScore {
    /**
     * Gson fills this from the "score" key. A missing key leaves 0, so 0 can also mean no score
     * was given.
     */
    @SerializedName("score")
    private float mScore = 0;

    /**
     * Construction method of beautification score.
     */
    public AestheticsScore() {
    }

    /**
     * set the beautification score
     *
     * @param score high beautification score.
     */
    public void setScore(float score) {
        mScore = score;
    }

    /**
     * get the beautification score.
     *
     * @return
     */
    public float getScore() {
        return mScore;
    }
}
