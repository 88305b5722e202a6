package com.huawei.hiai.vision.visionkit.face;

/**
 * face detect type
 */
public class FaceDetectType {

    /**
     * Using the Detector for face detect
     */
    public static final int TYPE_FACE_DETECT_FACE = (1 << 16) + 1;

    /**
     * Contrast of two faces
     */
    public static final int TYPE_FACE_COMPARATOR_FACE = (1 << 16) + 2;

    /**
     * Using the Detector for head pose detect
     */
    public static final int TYPE_FACE_DETECT_HEADPOSE_VL = (1 << 16) + 3;
}
