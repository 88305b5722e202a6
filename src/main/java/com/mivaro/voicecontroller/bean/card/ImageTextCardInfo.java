package com.mivaro.voicecontroller.bean.card;

/**
 * Image and text card.
 */
public class ImageTextCardInfo implements CardInfo {

    /**
     * Carries no fields; only the class tells this card kind apart.
     */
    public ImageTextCardInfo() {
    }
}
