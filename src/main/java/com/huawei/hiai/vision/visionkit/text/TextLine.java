package com.huawei.hiai.vision.visionkit.text;

import com.huawei.hiai.vision.visionkit.common.BoundingBox;

import java.util.List;

/**
 * One line of a text block: its text, where it is, and its elements (words).
 */
public class TextLine {
    private String value;
    /**
     * A BoundingBox in pixels: left, top, width and height. Both fields read null until filled.
     */
    private BoundingBox lineRect;
    private List<TextElement> elements;

    public String getValue() {
        return value;
    }

    public BoundingBox getLineRect() {
        return lineRect;
    }

    public List<TextElement> getElements() {
        return elements;
    }
}
