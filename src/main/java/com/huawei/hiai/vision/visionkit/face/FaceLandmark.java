package com.huawei.hiai.vision.visionkit.face;

import android.graphics.Point;
import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;

/**
 * This class defines the face landmark
 */
public class FaceLandmark {
    /**
     * Unknown landmark type
     */
    public static final int NOT_DEFINED = -1;

    /**
     * Left eye landmark type
     */
    public static final int LEFT_EYE = 0;

    /**
     * Right eye landmark type
     */
    public static final int RIGHT_EYE = 1;

    /**
     * Nose base landmark type
     */
    public static final int NOSE_BASE = 2;

    /**
     * Left mouth corner landmark type
     */
    public static final int LEFT_MOUTH_CORNER = 3;

    /**
     * Right mouth corner landmark type
     */
    public static final int RIGHT_MOUTH_CORNER = 4;

    /**
     * Stays NOT_DEFINED (-1) when the key is absent. The defined types run from LEFT_EYE (0) to
     * RIGHT_MOUTH_CORNER (4).
     */
    @SerializedName("type")
    private int mType = NOT_DEFINED;

    /**
     * Integer and float positions have separate keys, and either may be null when its key is
     * absent.
     */
    @SerializedName("position")
    private Point mPosition;

    @SerializedName("positionF")
    private PointF mPositionF;

    /**
     * This method is to get landmark type
     * @return landmark type
     */
    public int getType() {
        return mType;
    }

    /**
     * This method is used to set landmark type
     * @param type Landmark type
     */
    public void setType(int type) {
        // No range check is made, so values outside -1 to 4 are stored as given.
        this.mType = type;
    }

    /**
     * This method is to get landmark position
     * @return Point instance
     */
    public Point getPosition() {
        return mPosition;
    }

    /**
     * This method is used to set landmark position
     * @param position Point instance
     */
    public void setPosition(Point position) {
        this.mPosition = position;
    }

    /**
     * This method is to get PointF
     * @return PointF instance
     */
    public PointF getPositionF() {
        return mPositionF;
    }

    /**
     * This method is used to set PointF
     * @param positionF PointF instance
     */
    public void setPositionF(PointF positionF) {
        this.mPositionF = positionF;
    }
}
