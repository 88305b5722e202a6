package com.huawei.hiai.vision.visionkit.text;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.common.BoundingBox;

import java.util.List;

/**
 * Text image data block.
 */
public class TextBlock {
    // block position
    @SerializedName("boundingBox")
    private BoundingBox boundingBox = null;

    // text lines of the block
    @SerializedName("textLines")
    private List<TextLine> textLines = null;

    // block string
    @SerializedName("value")
    private String value = null;

    // four corner coordinate information in the block.
    @SerializedName("cornerPoints")
    private Point[] cornerPoints = null;

    // text identification confidence level.
    @SerializedName("probability")
    private float probability = 0;

    /**
     * Construction of text block data
     */
    public TextBlock() {
    }

    /**
     * Get block Boundary Information.
     *
     * @return block Boundary Information
     */
    public BoundingBox getBoundingBox() {
        // Every field starts as null or 0 and stays that way when the JSON lacks its key. Callers
        // must null-check before use.
        return boundingBox;
    }

    /**
     * Set block boundary information.
     *
     * @param boundingBox block boundary information.
     */
    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    /**
     * Get the identification content of block data.
     *
     * @return block content information
     */
    public String getValue() {
        return value;
    }

    /**
     * Set block information.
     *
     * @param value block identification information
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Get the text information of the block.
     *
     * @return text message
     */
    public List<TextLine> getTextLines() {
        // This is null rather than an empty list when no lines were parsed or set.
        return textLines;
    }

    /**
     * set text line information.
     *
     * @param textLines block text lines
     */
    public void setTextLines(List<TextLine> textLines) {
        this.textLines = textLines;
    }

    /**
     * Obtain block probability information.
     *
     * @return identifies confidence.
     */
    public float getProbability() {
        // 0 is both the default and a possible real confidence, so an unset value cannot be told
        // apart from a real 0.
        return probability;
    }

    /**
     * set block identification confidence.
     *
     * @param probability identification confidence.
     */
    public void setProbability(float probability) {
        this.probability = probability;
    }

    /**
     * Obtain block four corner information.
     *
     * @return four corner coordinate information
     */
    public Point[] getCornerPoints() {
        // This returns the stored array itself, so writing into it changes this block. Nothing
        // checks that it holds exactly four points.
        return cornerPoints;
    }

    /**
     * set four corner point information.
     *
     * @param cornerPoints four corner coordinate information
     */
    public void setCornerPoints(Point[] cornerPoints) {
        // The array is stored as given, with no length or null check.
        this.cornerPoints = cornerPoints;
    }
}
