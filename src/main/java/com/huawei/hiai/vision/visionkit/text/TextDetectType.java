package com.huawei.hiai.vision.visionkit.text;

import com.huawei.hiai.vision.visionkit.internal.DetectBaseType;

/**
 * Text algorithm model verified by the interface.
 */
public class TextDetectType {
    /**
     * For screenshot recognition models.
     */
    public static final int TYPE_TEXT_DETECT_SCREEN_SHOT = DetectBaseType.BASE_TYPE_TEXT_DETECT
            + 0x00000001;

}
