package com.mivaro.cloud.templete;

/**
 * An element's attribute as the skill list reads it; {@link ElementAttribute} is the one the
 * templates hold.
 */
public interface Attribute {

    /**
     * The title text the skill list shows; implementations need supply nothing more.
     */
    String getAttrTitle();
}
