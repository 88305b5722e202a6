package com.huawei.hiai.vision.visionkit.image.detector;

/**
 * One label of an image and how sure the engine is of it.
 */
public class LabelContent {
    /**
     * No setters; both values read 0 until filled.
     */
    private int labelId;
    private float probability;

    public int getLabelId() {
        return labelId;
    }

    public float getProbability() {
        return probability;
    }
}
