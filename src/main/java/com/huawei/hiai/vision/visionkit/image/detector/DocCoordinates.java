package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

/**
 * Coordinate information of the document point.
 */
public class DocCoordinates {
    /**
     * The JSON keys are snake_case and differ from the getter names. Changing a SerializedName
     * value breaks parsing of existing results.
     */
    @SerializedName("top_left")
    private Point mTopLeft;

    @SerializedName("top_right")
    private Point mTopRight;

    @SerializedName("bottom_left")
    private Point mBottomLeft;

    @SerializedName("bottom_right")
    private Point mBottomRight;

    /**
     * The Points are stored as passed, and any of them may be null. Moving a Point afterwards
     * moves this document's corner too.
     */
    public DocCoordinates(Point topLeft, Point topRight, Point bottomLeft, Point bottomRight) {
        this.mTopLeft = topLeft;
        this.mTopRight = topRight;
        this.mBottomLeft = bottomLeft;
        this.mBottomRight = bottomRight;
    }

    /**
     * Obtain the coordinates of the position at the upper left corner
     * of the document.
     *
     * @return image coordinates of the document in the upper left corner.
     */
    public Point getTopLeftCoordinate() {
        // This returns the stored instance, so a caller who edits it also changes this object.
        return mTopLeft;
    }

    /**
     * Obtain the coordinates of the position at the upper right corner
     * of the document.
     *
     * @return image coordinates of the document in the upper right corner.
     */
    public Point getTopRightCoordinate() {
        return mTopRight;
    }

    /**
     * Obtain the coordinates of the position at the lower left corner
     * of the document.
     *
     * @return image coordinates of the document in the lower left corner.
     */
    public Point getBottomLeftCoordinate() {
        return mBottomLeft;
    }

    /**
     * Obtain the coordinates of the position at the lower right corner
     * of the document.
     *
     * @return image coordinates of the document in the lower right corner.
     */
    public Point getBottomRightCoordinate() {
        return mBottomRight;
    }
}
