/*
 * Three ways an image or video can be fitted into its view.
 */
package com.zalnera.magicsdk.magic;

public enum ScaleType {
    CENTER_INSIDE, CENTER_CROP, FIT_XY,
}
