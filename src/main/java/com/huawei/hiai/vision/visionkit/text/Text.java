package com.huawei.hiai.vision.visionkit.text;

import java.util.List;

/**
 * The text found in an image: all of it, and its blocks.
 */
public class Text {
    /**
     * Both fields read null until filled; the class has no setter.
     */
    private String value;
    private List<TextBlock> blocks;

    public String getValue() {
        return value;
    }

    public List<TextBlock> getBlocks() {
        return blocks;
    }
}
