package com.huawei.hiai.vision.visionkit.image.detector;

import com.huawei.hiai.vision.visionkit.internal.DetectBaseType;

/**
 * Image algorithm model.
 */
public class ImageDetectType {
    /**
     * the tag of label.
     */
    public static final int TYPE_IMAGE_DETECT_LABEL = DetectBaseType.BASE_TYPE_IMAGE_DETECT
            + 0X00000001;

    /**
     * the algorithm tag of beautification score .
     */
    public static final int TYPE_IMAGE_DETECT_AESTHETICS_SCORE = DetectBaseType.BASE_TYPE_IMAGE_DETECT
            + 0X00000002;

    /**
     * model tag of document identification algorithm .
     */
    public static final int TYPE_DOC_DETECT_RESOLUTION = DetectBaseType.BASE_TYPE_IMAGE_DETECT
            + 0X0000000b;

    /**
     * model tag of document identification enhancement algorithm.
     */
    public static final int TYPE_DOC_REFINE_RESOLUTION = DetectBaseType.BASE_TYPE_IMAGE_DETECT
            + 0X0000000c;

    /**
     * model tag of identification enhancement algorithm
     * of the corner point coordinates of a document.
     */
    public static final int TYPE_IMAGE_DETECT_TXTIMAGE_SUPER_RESOLUTION
            = DetectBaseType.BASE_TYPE_IMAGE_DETECT + 0x0000000d;

    /**
     * model tag of identification enhancement algorithm
     * of the corner point coordinates of documents in deep learning.
     */
    public static final int TYPE_IMAGE_DOC_REFINE_DETECT_RESOLUTION
            = DetectBaseType.BASE_TYPE_IMAGE_DETECT + 0x0000000a;

    /**
     * model tag of image enhancement algorithm.
     */
    public static final int TYPE_IMAGE_DETECT_IMAGE_SUPER_RESOLUTION
            = DetectBaseType.BASE_TYPE_IMAGE_DETECT + 0X00000008;

    /**
     * the tag of image scene.
     */
    public static final int TYPE_IMAGE_DETECT_SCENE = DetectBaseType.BASE_TYPE_IMAGE_DETECT
            + 0X00000009;

    /**
     * Tag of image key point detection and visual tracking algorithm.
     */
    public static final int TYPE_IMAGE_LANDMARK = DetectBaseType.BASE_TYPE_IMAGE_DETECT
            + 0X0000000F;

    /**
     * Tag of portrait segmentation algorithm.
     */
    public static final int TYPE_IMAGE_PORTRAIT_SEGMENTATION = DetectBaseType.BASE_TYPE_IMAGE_DETECT
            + 0X00000010;

    /**
     * Tag of category algorithm for fine-grained image segmentation.
     */
    public static final int TYPE_IMAGE_SEM_SEGMENTATION = DetectBaseType.BASE_TYPE_IMAGE_DETECT
            + 0X0000000E;

    /**
     * model tag of face paring algorithm
     */
    public static final int TYPE_FACE_PARSING
            = DetectBaseType.BASE_TYPE_IMAGE_DETECT + 0x00000011;

    /**
     * model tag of face attributes algorithm
     */
    public static final int TYPE_FACE_ATTRIBUTES
            = DetectBaseType.BASE_TYPE_IMAGE_DETECT + 0x00000012;
}
