/*
 * Stores a segmentation type code for callers to set and read back; the setter accepts any integer
 * without checking it.
 */
package com.huawei.hiai.vision.visionkit.image.segmentation;

public class SegmentationConfiguration {
    public static final int TYPE_PORTRAIT = 0;
    public static final int TYPE_SEMANTIC = 1;

    /**
     * The default of -1 matches neither TYPE_PORTRAIT nor TYPE_SEMANTIC until a type is set.
     */
    int mSegmentationType = -1;

    public void setSegmentationType(int type) {
        this.mSegmentationType = type;
    }

    public int getSegmentationType() {
        return mSegmentationType;
    }
}
