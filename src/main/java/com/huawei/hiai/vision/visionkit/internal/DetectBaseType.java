package com.huawei.hiai.vision.visionkit.internal;

/**
 * Each base sits at bit 16 or above, and face is 1 << 16 = 0x00010000. Detector types add an
 * offset below 0x10000, so image base plus 0x0b gives 0x0002000B.
 */
public class DetectBaseType {
    /**
     * text detect basetype.
     */
    public static final int BASE_TYPE_TEXT_DETECT = 0X00030000;

    /**
     * image detect basetype.
     */
    public static final int BASE_TYPE_IMAGE_DETECT = 0X00020000;

    /**
     * barcode detect basetype.
     */
    public static final int BASE_TYPE_BARCODE_DETECT = 0X00040000;

    /**
     * vedio detect basetype.
     */
    public static final int BASE_TYPE_VIDEO_DETECT = 0X00050000;

    /**
     * face detect basetype.
     */
    public static final int BASE_TYPE_FACE_DETECT = 0X00001 << 16;
}
