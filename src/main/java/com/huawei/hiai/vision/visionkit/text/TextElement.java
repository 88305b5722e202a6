package com.huawei.hiai.vision.visionkit.text;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.vision.visionkit.common.BoundingBox;

/**
 * The text element.
 *
 */
public class TextElement {
    @SerializedName("value")
    private String value = null;

    /**
     * This defaults to 0 when the key is absent, so it cannot be told apart from a real zero
     * confidence.
     */
    @SerializedName("probability")
    private float probability = (float) 0.0;

    /**
     * Read from "elementRect", whereas TextBlock uses "boundingBox" for the same kind of box. This
     * stays null when the key is absent.
     */
    @SerializedName("elementRect")
    private BoundingBox elementRect = null;

    @SerializedName("cornerPoints")
    private Point[] cornerPoints = null;

    /**
     * The construction method of the text element.
     */
    public TextElement() {
    }

    /**
     * Get the content information of an element.
     *
     * @return content of the element.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Set the content information of an element.
     *
     * @param value content element information.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Get the identification confidence level of the element.
     *
     * @return data confidence level.
     */
    public float getProbability() {
        return this.probability;
    }

    /**
     * set identification confidence level information.
     *
     * @param probability identifies confidence.
     */
    public void setProbability(float probability) {
        this.probability = probability;
    }

    /**
     * get element frame information.
     *
     * @return elements rectangular location information.
     */
    public BoundingBox getElementRect() {
        return this.elementRect;
    }

    /**
     * set element frame information.
     *
     * @param elementRect element boundary rectangular information.
     */
    public void setElementRect(BoundingBox elementRect) {
        this.elementRect = elementRect;
    }

    /**
     * get four corner positions information.
     *
     * @return four corner coordinate information.
     */
    public Point[] getCornerPoints() {
        // This returns the stored array, not a copy, so edits made through it change this element.
        return this.cornerPoints;
    }

    /**
     * set four corner position information.
     *
     * @param cornerPoints four corner coordinate information
     */
    public void setCornerPoints(Point[] cornerPoints) {
        // The array is stored without checking its length or its entries for null.
        this.cornerPoints = cornerPoints;
    }
}
