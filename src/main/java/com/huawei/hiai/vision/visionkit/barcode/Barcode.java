package com.huawei.hiai.vision.visionkit.barcode;

import com.huawei.hiai.vision.visionkit.common.BoundingBox;

/**
 * One barcode found in an image: its format, its raw text and where it is.
 */
public class Barcode {
    /**
     * With no setters, each getter returns 0 or null until its field is filled.
     */
    private int format;
    private String rawValue;
    private BoundingBox boundingBox;

    public int getFormat() {
        return format;
    }

    public String getRawValue() {
        return rawValue;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }
}
