package com.huawei.hiai.vision.visionkit.image.detector;

import com.google.gson.annotations.SerializedName;

/**
 * Scene information.
 */
public class Scene {
    /**
     * Unknown scene.
     */
    public static final int UNKNOWN = 0;

    /**
     * Unsupported scene information.
     */
    public static final int UNSUPPORT = 1;

    /**
     * information about the beach.
     */
    public static final int BEACH = 2;

    /**
     * information about the blue sky.
     */
    public static final int BLUESKY = 3;

    /**
     * Sunset information.
     */
    public static final int SUNSET = 4;

    /**
     * information about the food.
     */
    public static final int FOOD = 5;

    /**
     * Flower information.
     */
    public static final int FLOWER = 6;

    /**
     * information about green plants.
     */
    public static final int GREENPLANT = 7;

    /**
     * Snow information.
     */
    public static final int SNOW = 8;

    /**
     * information about the nightscape.
     */
    public static final int NIGHT = 9;

    /**
     * Text message.
     */
    public static final int TEXT = 10;

    /**
     * information about stage.
     */
    public static final int STAGE = 11;

    /**
     * information about cats.
     */
    public static final int CAT = 12;

    /**
     * information about dogs.
     */
    public static final int DOG = 13;

    /**
     * firework information.
     */
    public static final int FIREWORK = 14;

    /**
     * cloudy information.
     */
    public static final int OVERCAST = 15;

    /**
     * information about the falling day.
     */
    public static final int FALLEN = 16;

    /**
     * Information about the giant Panda.
     */
    public static final int PANDA = 17;

    /**
     * car information.
     */
    public static final int CAR = 18;

    /**
     * information about old buildings.
     */
    public static final int OLDBUILDINGS = 19;

    /**
     * bicycle information.
     */
    public static final int BICYCLE = 20;

    /**
     * information about the waterfall.
     */
    public static final int WATERFALL = 21;

    /**
     * Stored under the "type" key. The named values run from 0 to 21, but neither the constructor
     * nor the setter checks the range.
     */
    @SerializedName("type")
    private int mType;
    private static final String TAG = "Scene";

    /**
     * Scene construction method.
     *
     * @param type scene type information.
     */
    public Scene(int type) {
        // Any int is accepted, including values that have no named constant above.
        this.mType = type;
    }

    /**
     * get Scene type value.
     *
     * @return
     */
    public int getType() {
        return this.mType;
    }

    /**
     * set the Scene type value.
     *
     * @param type name of image scene type information.
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * overriding toString method.
     *
     * @return
     */
    @Override
    public String toString() {
        // Only the number is printed. For example, NIGHT gives Scene{mType=9}.
        return "Scene{" + "mType=" + this.mType + '}';
    }
}
