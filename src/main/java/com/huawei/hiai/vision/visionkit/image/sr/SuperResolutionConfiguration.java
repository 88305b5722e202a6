package com.huawei.hiai.vision.visionkit.image.sr;

/**
 * How an image is enlarged: the scale and the output quality (0 to 100).
 */
public class SuperResolutionConfiguration {
    /**
     * Fixed once built. To change it, pass a new configuration to setSuperResolutionConfiguration.
     */
    private final float scale;
    private final int quality;

    public SuperResolutionConfiguration(float scale, int quality) {
        this.scale = scale;
        this.quality = quality;
    }

    public float getScale() {
        return scale;
    }

    public int getQuality() {
        return quality;
    }
}
