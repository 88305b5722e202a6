package com.huawei.hiai.vision.visionkit.common;

/**
 * A rectangle in an image, in pixels.
 */
public class BoundingBox {
    private int left;
    private int top;
    private int width;
    private int height;

    /**
     * Empty box: all four values are 0.
     */
    public BoundingBox() {
    }

    /**
     * width and height are sizes, not edges. The right edge is left + width: left 10 and width 30
     * give 40.
     */
    public BoundingBox(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
